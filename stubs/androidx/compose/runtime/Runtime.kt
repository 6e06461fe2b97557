// Stand-in for the host editor's API, its renderer: @Composable marks UI functions and does nothing else.
package androidx.compose.runtime

annotation class Composable
