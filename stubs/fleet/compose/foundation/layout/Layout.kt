// Stand-in for the host editor's API: dialog focus.
package fleet.compose.foundation.layout

class DialogFocusPolicy
