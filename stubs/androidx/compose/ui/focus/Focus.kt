// Stand-in for the host editor's API, its renderer: focus.
package androidx.compose.ui.focus

class FocusRequester
