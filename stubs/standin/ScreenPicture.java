// Stand-in for what a display's screen shows, as its screenshot services capture it: one solid-colour picture, written to a file.
package standin;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageIO;

public final class ScreenPicture {
    private ScreenPicture() {
    }

    /**
     * Writes the picture to path, as JPEG for a ".jpg" name and as PNG otherwise. It is written
     * beside the path first and then renamed, so that one who waits for the file reads it whole.
     */
    public static void write(String path) throws IOException {
        BufferedImage image = new BufferedImage(192, 108, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, 0x1E4E8C);
            }
        }
        File part = new File(path + ".part");
        String format = path.toLowerCase(Locale.ROOT).endsWith(".jpg") ? "jpg" : "png";
        if (!ImageIO.write(image, format, part) || !part.renameTo(new File(path))) {
            part.delete();
            throw new IOException("can't write " + path);
        }
    }
}
