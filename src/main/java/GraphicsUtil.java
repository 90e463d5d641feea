/*
 * Static helpers that draw single frames of a sprite sheet in a fixed 240 by 320 view, plus
 * overlap and step math. A frame is drawn by clipping to its target rectangle and shifting the
 * whole sheet so the wanted region lands under the clip. The sheet can also be flipped
 * horizontally through the Nokia DirectGraphics API. Both draw methods skip frames that isOnScreen
 * rejects and then widen the clip again, so callers need not restore the clip themselves.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GraphicsUtil {


    public static Random random = new Random();

    /**
     * Resolves /images/<name>.png as a resource. Any failure is printed and turns into null, and
     * both draw methods skip a null image, so a bad name draws nothing instead of crashing.
     */
    public static Image loadImage(String filePath) {
        try {
            return Image.createImage("/images/" + filePath + ".png");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Draws the w by h region whose corner is (clipX, clipY) in the sheet. Anchor 0 acts as
     * TOP|LEFT, and any anchor other than the three listed draws nothing.
     */
    public static void drawClipped(Graphics g, Image image, int posX, int posY, int clipX, int clipY, int w, int h, int anchor) {
        if (image != null) {
            if (isOnScreen(posX, posY, w, h, anchor)) {
                switch (anchor) {
                    case 0:
                    case Graphics.TOP | Graphics.LEFT:
                        g.setClip(posX, posY, w, h);
                        // With posX 100 and clipX 40 the sheet is drawn at x 60, which puts its
                        // column 40 under the clip at x 100.
                        g.drawImage(image, posX - clipX, posY - clipY, Graphics.TOP | Graphics.LEFT);
                        break;

                    case Graphics.BOTTOM | Graphics.LEFT:
                        // Here posY is the frame's lower edge: posY 256 with h 32 clips rows 224
                        // to 255.
                        g.setClip(posX, posY - h, w, h);
                        g.drawImage(image, posX - clipX, posY - clipY - h, Graphics.TOP | Graphics.LEFT);
                        break;

                    case Graphics.VCENTER | Graphics.HCENTER:
                        g.setClip(posX - (w >>> 1), posY - (h >>> 1), w, h);
                        g.drawImage(image, posX - clipX - (w >>> 1), posY - clipY - (h >>> 1), Graphics.TOP | Graphics.LEFT);
                        break;
                }
            }
            // Widens the clip to a fixed 4800 by 640 area so later drawing isn't confined to this
            // frame.
            g.setClip(0, 0, 4800, 640);
        }
    }

    public static void drawMirrored(Graphics g, Image image, int posX, int posY, int clipX, int clipY, int w, int h, int anchor) {
        if (image != null) {
            if (isOnScreen(posX, posY, w, h, anchor)) {

                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                // A flip moves the frame's left edge to the sheet width minus its right edge. With
                // width 100, clipX 10 and w 20 this gives 70, so drawing the flipped sheet at posX
                // - 70 puts the frame at posX.
                int mirroredX = image.getWidth() - (clipX + w);

                switch (anchor) {
                    case 0:
                    case Graphics.TOP | Graphics.LEFT:
                        g.setClip(posX, posY, w, h);
                        dg.drawImage(image, posX - mirroredX, posY - clipY, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                        break;

                    case Graphics.BOTTOM | Graphics.HCENTER:
                        g.setClip(posX - (w >>> 1), posY - h, w, h);
                        dg.drawImage(image, posX - mirroredX - (w >>> 1), posY - clipY - h, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                        break;

                    case Graphics.VCENTER | Graphics.HCENTER:
                        g.setClip(posX - (w >>> 1), posY - (h >>> 1), w, h);
                        dg.drawImage(image, posX - mirroredX - (w >>> 1), posY - clipY - (h >>> 1), Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                        break;

                    case Graphics.TOP | Graphics.RIGHT:
                        g.setClip(posX - w, posY, w, h);
                        dg.drawImage(image, posX - mirroredX - w, posY - clipY, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                        break;

                    case Graphics.TOP | Graphics.HCENTER:
                        g.setClip(posX - (w >>> 1), posY, w, h);
                        dg.drawImage(image, posX - mirroredX - (w >>> 1), posY - clipY, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                        break;

                    case Graphics.BOTTOM | Graphics.LEFT:
                        g.setClip(posX, posY - h, w, h);
                        dg.drawImage(image, posX - mirroredX, posY - clipY - h, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                        break;
                }
                g.setClip(0, 0, 4800, 640);
            }
        }
    }

    /**
     * The anchor decides which edges posX and posY mean, and unlisted anchors give false. For
     * TOP|LEFT with w 20, posX -19 still shows one column while -20 is off screen.
     */
    public static boolean isOnScreen(int posX, int posY, int w, int h, int anchor) {
        switch (anchor) {
            case 0:
            case Graphics.TOP | Graphics.LEFT:
                if (posX > -w && posX < 240 && posY > -h && posY < 320) {
                    return true;
                }
                break;
            case Graphics.BOTTOM | Graphics.LEFT:
                if (posX > -w && posX < 240 && posY > 0 && posY < 320 + h) {
                    return true;
                }
                break;
            case Graphics.VCENTER | Graphics.HCENTER:
                if (posX + w / 2 > 0 && posX - w / 2 < 240 && posY + h / 2 > 0 && posY - h < 320) {
                    return true;
                }
                break;
            case Graphics.BOTTOM | Graphics.HCENTER:
                if (posX + w / 2 > 0 && posX - w / 2 < 240 && posY > 0 && posY < 320 + h) {
                    return true;
                }
                break;
            case Graphics.TOP | Graphics.RIGHT:
                if (posX > 0 && posX < 240 + w && posY > -h && posY < 320) {
                    return true;
                }
                break;
            case Graphics.TOP | Graphics.HCENTER:
                if (posX + w / 2 > 0 && posX - w / 2 < 240 && posY > -h && posY < 320) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * y1 and y2 are bottom edges, so each is turned into a top edge first. The tests are
     * inclusive, so rectangles that only touch count as overlapping: x 0 width 10 and x 10 width 5
     * overlap because 10 <= 10.
     */
    public static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        int y1top = y1 - h1;
        int y2top = y2 - h2;
        return (x1 <= x2 + w2 && x2 <= x1 + w1 && y1top <= y2top + h2 && y2top <= y1top + h1);
    }

    /**
     * Integer division truncates toward zero, so (0, 0) to (10, -5) at speed 4 gives (2, -1). A
     * speed of zero throws ArithmeticException.
     */
    public static int[] computeSteps(int x0, int y0, int x1, int y1, int speed) {
        int[] result = new int[2];

        result[0] = (x1 - x0) / speed;
        result[1] = (y1 - y0) / speed;

        // If both deltas truncate to zero, as for (0, 0) to (2, 2) at speed 4, a fixed (3, 3) is
        // returned instead.
        if (result[0] == 0 && result[1] == 0) {
            result[0] = 3;
            result[1] = 3;
        }

        return result;
    }
}
