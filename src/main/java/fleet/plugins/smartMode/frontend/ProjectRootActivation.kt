/*
 * Keeps the shared project roots around an editor's document in step with that document,
 * activating them or prompting to open them, and attaching an ad hoc configurator chosen by the
 * document's media type. A reactive query recomputes the enclosing roots, the file address that
 * triggered it and the ad hoc configuration, and collect handles each result. One change block
 * handles inactive roots, then attaches the ad hoc configurator to the deepest root whose tag
 * label matches, to a new workspace-wide root or to a new single-file root. After that, the
 * configurator's update listener is notified, and single-file roots of the file are deleted once a
 * workspace root exists.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.lookupOne

import fleet.api.getSelfAndParents
import fleet.common.document.getDocumentFileEntity
import fleet.common.document.getMediaType
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.Tag
import fleet.common.fs.activate
import fleet.common.fs.findWorkspaceRootEntity
import fleet.common.fs.isActive
import fleet.common.fs.isSingleFile
import fleet.common.fs.markProjectRoot
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.smartMode.OpenProjectRequestEntity
import fleet.kernel.cascadeDelete
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import fleet.plugins.smartMode.common.PromptOpeningProjectEntity
import fleet.plugins.smartMode.common.getAdhocProjectConfigurator
import fleet.plugins.smartMode.common.isAdhocConfiguratorId
import fleet.plugins.smartMode.common.markSharedProjectRootConfiguratorAsAdhoc

/**
 * Suspends while the query's results are collected, running the body below once per emitted
 * result.
 */
suspend fun activateProjectRoot(editorLayout: EditorLayoutEntity) {
  query {
    // Collects every root whose file address is the file itself or one of its parents; toSet drops
    // duplicates, and a document with no file entity yields an empty set.
    val roots = getDocumentFileEntity(editorLayout.document)?.fileAddress?.let { getSelfAndParents(it) }?.let { selfAndParents ->
      selfAndParents.flatMap { entities(SharedProjectRootEntity.fileAddressAttr, it) }
    }?.toSet()
    // Both triggeredAddress and the ad hoc configuration are null when the document has no file
    // entity or media type respectively.
    QueryResult(roots ?: emptySet(), getDocumentFileEntity(editorLayout.document)?.fileAddress, getMediaType(editorLayout.document)?.getAdhocProjectConfigurator())
  }.collect { (roots, triggeredAddress, adhocProjectConfiguration) ->
    change {
      // For each inactive root, takes the first configurator registered with a
      // PromptOpeningProjectEntity; if none is found, the root is activated directly.
      roots.filter { !it.isActive() }.forEach { sharedProjectRoot ->
        val configuratorId = sharedProjectRoot.configurators.firstOrNull { lookupOne(PromptOpeningProjectEntity::configuratorId, it) != null }
        if (configuratorId != null) {
          // Skips creating a second open-project request for the same root and configurator.
          val isAlreadyPrompting = lookup(OpenProjectRequestEntity::sharedProjectRootEntity, sharedProjectRoot).any { it.configuratorId == configuratorId }
          if (!isAlreadyPrompting) {
            new(OpenProjectRequestEntity::class) {
              editor = editorLayout.editor
              ignored = false
              this.configuratorId = configuratorId
              sharedProjectRootEntity = sharedProjectRoot
            }
          }
        }
        else {
          // Just autostart the configurator - no typical open project UX needed
          sharedProjectRoot.activate(this)
        }
      }
      if (adhocProjectConfiguration != null) {
        // find the closest relevant project root and attach the adhoc configurator to it
        val closestRelevantProjectRoot = roots.filter {
          // Among roots with a matching label, the one with the most path components wins, e.g. a
          // root two components deep beats one a single component deep.
          it.tag.label == adhocProjectConfiguration.backendLabel
        }.maxByOrNull { it.fileAddress.path.components.size }

        if (closestRelevantProjectRoot != null) {
          // The contains check keeps repeated emissions from adding the configurator twice.
          if (!closestRelevantProjectRoot.configurators.contains(adhocProjectConfiguration.configuratorId)) {
            shared {
              add(closestRelevantProjectRoot, SharedProjectRootEntity.configuratorsAttr, adhocProjectConfiguration.configuratorId)
            }
            closestRelevantProjectRoot.markSharedProjectRootConfiguratorAsAdhoc(adhocProjectConfiguration.configuratorId)
          }
        }
        else {
          // no matching project root: mark the workspace root directory as one
          val workspaceRootEntity = editorLayout.document.findWorkspaceRootEntity()
          if (workspaceRootEntity != null) {
            // With no matching root but a workspace root, the whole workspace directory becomes a
            // root for this configurator.
            val sharedProjectRoot = markProjectRoot(
              workspaceRoot = workspaceRootEntity,
              dirAddress = workspaceRootEntity.dirAddress,
              backendLabel = adhocProjectConfiguration.backendLabel,
              configuratorId = adhocProjectConfiguration.configuratorId
            )
            sharedProjectRoot.markSharedProjectRootConfiguratorAsAdhoc(adhocProjectConfiguration.configuratorId)
          } else if (triggeredAddress != null) {
            // Without a workspace root, a root is made for the triggering file, unless a
            // single-file root already has the same label and address.
            val sharedProjectRoots = roots.filter {
              it.tag == Tag(adhocProjectConfiguration.backendLabel, triggeredAddress)
            }
            if (sharedProjectRoots.none { it.isSingleFile }) {
              val projectRoot = markProjectRoot(
                workspaceRoot = null,
                dirAddress = triggeredAddress,
                backendLabel = adhocProjectConfiguration.backendLabel,
                configuratorId = adhocProjectConfiguration.configuratorId
              )
              // Directly activate the project root because we don't need the typical prompting
              projectRoot.activate(this)
              // Links the new root to the editor through cascadeDelete.
              editorLayout.editor.cascadeDelete(projectRoot)
              projectRoot.markSharedProjectRootConfiguratorAsAdhoc(adhocProjectConfiguration.configuratorId)
            }
          }
        }
      }
    }
    // Runs after the change block but uses the roots from this emission, so roots created above
    // are not passed to the listener here.
    if (adhocProjectConfiguration != null && triggeredAddress != null) {
      val adhocUpdateListener = adhocProjectConfiguration.updateListener
      if (adhocUpdateListener != null) {
        val configuredRoots = roots.filter { it.configurators.contains(adhocProjectConfiguration.configuratorId) }
        // ensure all of the matching adhoc configurator project roots are adhoc
        if (configuredRoots.all { it.isAdhocConfiguratorId(adhocProjectConfiguration.configuratorId) }) {
          configuredRoots.forEach { configuredRoot -> adhocUpdateListener(triggeredAddress, configuredRoot) }
        }
      }
    }

    // once the document belongs to a workspace root, drop the single-file roots of the triggered file
    val workspaceRootEntity = editorLayout.document.findWorkspaceRootEntity()
    if (workspaceRootEntity != null && triggeredAddress != null) {
      val oldSingleFileRoots = roots.filter {
        it.isSingleFile && it.fileAddress == triggeredAddress
      }
      // Each stale single-file root is deleted in its own change block.
      oldSingleFileRoots.forEach { singleFileRoot ->
        change {
          shared {
            delete(singleFileRoot)
          }
        }
      }
    }
  }
}
