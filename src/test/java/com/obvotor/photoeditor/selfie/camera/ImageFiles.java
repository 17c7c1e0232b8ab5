package com.obvotor.photoeditor.selfie.camera;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Reads and writes picture files on the test's side, outside Android. */
class ImageFiles {
    /** Whether the left edge of the picture is red rather than blue. */
    static boolean leftIsRed(File file) throws IOException {
        BufferedImage image = ImageIO.read(file);
        int rgb = image.getRGB(2, image.getHeight() / 2);
        return ((rgb >> 16) & 0xFF) > (rgb & 0xFF);
    }

    static File write(File file) throws IOException {
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
