/*
 * Part of the stand-in for the app's own server, which can't be had: a plain stand-in for its face
 * analysis. The eight scores (tag ids 1-8 in SkinAnalyseActivity.titleList order) come from pixel
 * statistics of the face region (the ellipse inscribed in each photo) of the photo the app pairs
 * with that indicator; each marked image is that photo with the pixels that lowered the score
 * tinted in the indicator's colour. Different photos thus give different scores.
 */
package stub.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Random;

final class SkinAnalysis
{
    /** Keys of the marked images by tag id - 1, as DataConvert.getMySkinDetail reads them; moisture has none. */
    static final String[] MARK_KEYS = { "", "mbImg", "fcImg", "yzImg", "abImg", "mgImg", "mkImg", "xwImg" };
    /** Photo (0 bp, 1 zp, 2 yg) each tag is read from, as SkinAnalyseActivity.getOriginalSinkUrl pairs them. */
    static final int[] PHOTO_OF_TAG = { 0, 0, 2, 2, 1, 1, 0, 0 };
    private static final int[] MARK_COLOR = { 0, 0x9c6b3c, 0xe0202a, 0x30c050, 0x5a3414, 0xff3070, 0x8a5030, 0x603010 };
    /** How much each marked fraction of the face lowers the score. */
    private static final double[] WEIGHT = { 0, 0, 900, 600, 500, 500, 350, 250 };

    final int[] scores = new int[8];
    final BufferedImage[] photos = new BufferedImage[3];
    final BufferedImage[] smalls = new BufferedImage[3];
    final BufferedImage[] marked = new BufferedImage[8];

    SkinAnalysis(BufferedImage[] uploaded)
    {
        for (int i = 0; i < 3; i++)
        {
            photos[i] = scaled(uploaded[i], 360);
            smalls[i] = scaled(uploaded[i], 120);
        }
        for (int t = 0; t < 8; t++)
        {
            analyse(t, photos[PHOTO_OF_TAG[t]]);
        }
    }

    private void analyse(int t, BufferedImage img)
    {
        int w = img.getWidth(), h = img.getHeight();
        double[] lum = new double[w * h];
        double sum = 0, sq = 0, red = 0;
        int n = 0;
        for (int y = 0; y < h; y++)
        {
            for (int x = 0; x < w; x++)
            {
                int c = img.getRGB(x, y);
                lum[y * w + x] = 0.299 * (c >> 16 & 255) + 0.587 * (c >> 8 & 255) + 0.114 * (c & 255);
                if (inFace(x, y, w, h))
                {
                    sum += lum[y * w + x];
                    sq += lum[y * w + x] * lum[y * w + x];
                    red += redness(c);
                    n++;
                }
            }
        }
        double mean = sum / Math.max(1, n), std = Math.sqrt(Math.max(0, sq / Math.max(1, n) - mean * mean));
        red /= Math.max(1, n);
        BufferedImage mark = t == 0 ? null : copy(img);
        int hits = 0;
        for (int y = 1; y < h - 1; y++)
        {
            for (int x = 1; x < w - 1; x++)
            {
                if (inFace(x, y, w, h) && hit(t, img.getRGB(x, y), lum, x, y, w, mean, std, red))
                {
                    hits++;
                    if (mark != null)
                    {
                        mark.setRGB(x, y, blend(img.getRGB(x, y), MARK_COLOR[t]));
                    }
                }
            }
        }
        double f = hits / (double) Math.max(1, n);
        double score = t == 0 ? 100 - std * 1.2 - Math.abs(mean - 170) * 0.25
                : t == 1 ? mean * 100 / 230 - f * 60
                : 100 - f * WEIGHT[t];
        scores[t] = (int) Math.round(Math.max(0, Math.min(100, score)));
        marked[t] = mark;
    }

    private static boolean hit(int t, int c, double[] lum, int x, int y, int w, double mean, double std, double red)
    {
        int r = c >> 16 & 255, g = c >> 8 & 255, b = c & 255;
        double l = lum[y * w + x];
        switch (t)
        {
            case 1: // dull tone: darker than the face's mean
                return l < mean - Math.max(10, 0.6 * std);
            case 2: // acne: dots far redder than the face
                return redness(c) > red + 60;
            case 3: // oil: green-white shine
                return (g > r + 8 && g > b + 8 && l > 90) || l > 225;
            case 4: // spots: clearly dark patches
                return l < mean - Math.max(25, 1.2 * std);
            case 5: // sensitivity: redder than the face
                return redness(c) > red + 25;
            case 6: // pores: darker than the four neighbours
                return l < (lum[y * w + x - 1] + lum[y * w + x + 1] + lum[(y - 1) * w + x] + lum[(y + 1) * w + x]) / 4 - 12;
            case 7: // wrinkles: sharp change across the row
                return Math.abs(lum[(y - 1) * w + x] - lum[(y + 1) * w + x]) > 35;
            default:
                return false;
        }
    }

    private static int redness(int c)
    {
        return (c >> 16 & 255) - ((c >> 8 & 255) + (c & 255)) / 2;
    }

    private static boolean inFace(int x, int y, int w, int h)
    {
        double dx = (x - w / 2.0) / (w * 0.42), dy = (y - h / 2.0) / (h * 0.45);
        return dx * dx + dy * dy <= 1;
    }

    private static int blend(int c, int tint)
    {
        int r = ((c >> 16 & 255) + 4 * (tint >> 16 & 255)) / 5;
        int g = ((c >> 8 & 255) + 4 * (tint >> 8 & 255)) / 5;
        int b = ((c & 255) + 4 * (tint & 255)) / 5;
        return r << 16 | g << 8 | b;
    }

    private static BufferedImage copy(BufferedImage img)
    {
        return scaled(img, Math.max(img.getWidth(), img.getHeight()));
    }

    /** An RGB copy whose longer side is at most max. */
    static BufferedImage scaled(BufferedImage img, int max)
    {
        double k = Math.min(1.0, max / (double) Math.max(img.getWidth(), img.getHeight()));
        int w = Math.max(1, (int) Math.round(img.getWidth() * k)), h = Math.max(1, (int) Math.round(img.getHeight() * k));
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(img, 0, 0, w, h, null);
        g.dispose();
        return out;
    }

    /** A seed photo: a face oval of the given colour with dots of the given tints (red, dark, shine, lines). */
    static BufferedImage synth(int skin, int dots, long seed)
    {
        BufferedImage img = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x404040));
        g.fillRect(0, 0, 240, 320);
        g.setColor(new Color(skin));
        g.fillOval(10, 8, 220, 304);
        Random rnd = new Random(seed);
        int[] tints = { 0xe8303a, 0x5a3a20, 0xe8f0e0, 0x8a5a40 };
        for (int i = 0; i < dots; i++)
        {
            g.setColor(new Color(tints[rnd.nextInt(tints.length)]));
            int x = 50 + rnd.nextInt(140), y = 50 + rnd.nextInt(220);
            if (rnd.nextInt(4) == 0)
            {
                g.drawLine(x, y, x + 12 + rnd.nextInt(20), y + rnd.nextInt(3));
            }
            else
            {
                int d = 2 + rnd.nextInt(5);
                g.fillOval(x, y, d, d);
            }
        }
        g.dispose();
        return img;
    }
}
