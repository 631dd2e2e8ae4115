// Stand-in for the Android Image Cropper library, not the real library.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    private CropImageView() {}

    public enum CropShape { RECTANGLE, OVAL }
}
