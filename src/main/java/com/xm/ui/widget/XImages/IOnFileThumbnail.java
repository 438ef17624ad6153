package com.xm.ui.widget.XImages;

/**
 * Gives the path of an image that stands for a file the gallery cannot decode itself.
 */
public interface IOnFileThumbnail {
    /**
     * Takes the file's path and returns the path of an image to show in its place.
     */
    String Thumbnail(String filePath);
}
