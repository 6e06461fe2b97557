// Stand-in for the host editor's renderer: focus.
package androidx.compose.ui.focus

class FocusRequester
