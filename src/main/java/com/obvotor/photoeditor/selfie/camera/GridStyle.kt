/*
 * Picks which overlay GridLine draws: none, square frame, or thirds grid.
 */
package com.obvotor.photoeditor.selfie.camera

enum class GridStyle {
    Off,
    Square,
    ThreeXThree
}
