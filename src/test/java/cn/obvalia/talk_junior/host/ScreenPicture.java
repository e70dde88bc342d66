package cn.obvalia.talk_junior.host;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * A picture of the screen for the start driver. Robolectric has no native graphics on every
 * machine (none for Linux on Arm), so the view tree is drawn here with java.awt: each visible
 * view's plain background colour, its text, and an outline for images; a showing dialog is drawn
 * over the dimmed activity, centred.
 */
public final class ScreenPicture {
    private ScreenPicture() {
    }

    public static void save(Activity activity, Dialog dialog, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        int w = Math.max(1, root.getWidth());
        int h = Math.max(1, root.getHeight());
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        paint(g, root, 0, 0);
        if (dialog != null && dialog.getWindow() != null) {
            g.setColor(new Color(0, 0, 0, 150));
            g.fillRect(0, 0, w, h);
            View d = dialog.getWindow().getDecorView();
            int dx = Math.max(0, (w - d.getWidth()) / 2);
            int dy = Math.max(0, (h - d.getHeight()) / 2);
            paint(g, d, dx, dy);
        }
        g.dispose();
        png.getAbsoluteFile().getParentFile().mkdirs();
        ImageIO.write(img, "png", png);
    }

    private static void paint(Graphics2D g, View v, int x, int y) {
        if (v.getVisibility() != View.VISIBLE || v.getWidth() <= 0 || v.getHeight() <= 0) {
            return;
        }
        int bg = colorOf(v.getBackground());
        if (bg != 0) {
            g.setColor(new Color(bg, true));
            g.fillRect(x, y, v.getWidth(), v.getHeight());
        }
        if (v instanceof ImageView) {
            int c = colorOf(((ImageView) v).getDrawable());
            g.setColor(c != 0 ? new Color(c, true) : new Color(0xB0B0B0));
            if (c != 0) {
                g.fillRect(x, y, v.getWidth(), v.getHeight());
            } else {
                g.setStroke(new BasicStroke(1));
                g.drawRect(x, y, v.getWidth() - 1, v.getHeight() - 1);
            }
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            CharSequence text = tv.getText();
            if (text != null && text.length() > 0) {
                g.setColor(new Color(tv.getCurrentTextColor(), true));
                float size = Math.max(8f, tv.getTextSize());
                g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.round(size)));
                drawWrapped(g, text.toString(), x + v.getPaddingLeft(), y + v.getPaddingTop(),
                        v.getWidth() - v.getPaddingLeft() - v.getPaddingRight(), Math.round(size));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View c = vg.getChildAt(i);
                paint(g, c, x + c.getLeft() - vg.getScrollX(), y + c.getTop() - vg.getScrollY());
            }
        }
    }

    private static void drawWrapped(Graphics2D g, String text, int x, int y, int width, int lineHeight) {
        int line = y + lineHeight;
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '\n' || (width > 0 && g.getFontMetrics().stringWidth(cur.toString() + ch) > width)) {
                g.drawString(cur.toString(), x, line);
                line += lineHeight + 2;
                cur.setLength(0);
                if (ch == '\n') {
                    continue;
                }
            }
            cur.append(ch);
        }
        g.drawString(cur.toString(), x, line);
    }

    private static int colorOf(Drawable d) {
        if (d instanceof ColorDrawable) {
            return ((ColorDrawable) d).getColor();
        }
        if (d instanceof GradientDrawable && ((GradientDrawable) d).getColor() != null) {
            return ((GradientDrawable) d).getColor().getDefaultColor();
        }
        return 0;
    }
}
