// Stand-in for Android-Image-Cropper: holds the guidelines setting's type.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    public enum Guidelines { OFF, ON_TOUCH, ON }
}
