/*
 * Pairs an image file path with an int time, both public fields.
 */
package com.jalnorio.univideoplayerkit.newthreevideomodule.model;

public class MCImageSectionModel {
    public String filePath;
    public int time;
}
