package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for GPUImage 1.x's GPUImageToneCurveFilter: no OpenGL here, so no curve is applied;
 * it reads a Photoshop curve file (.acv) and keeps its curves' points.
 */
public class GPUImageToneCurveFilter extends GPUImageFilter {

    private List<PointF[]> curves = new ArrayList<PointF[]>();

    /**
     * Reads an .acv file: a version and a curve count, then per curve a point count and the
     * points as (output, input) pairs, all big-endian 16-bit, values 0..255. The stream is closed.
     */
    public void setFromCurveFileInputStream(InputStream input) {
        List<PointF[]> read = new ArrayList<PointF[]>();
        DataInputStream in = new DataInputStream(input);
        try {
            in.readShort();
            int curveCount = in.readShort();
            for (int c = 0; c < curveCount; c++) {
                int pointCount = in.readShort();
                PointF[] points = new PointF[pointCount];
                for (int p = 0; p < pointCount; p++) {
                    int output = in.readShort();
                    int input1 = in.readShort();
                    points[p] = new PointF(input1 / 255f, output / 255f);
                }
                read.add(points);
            }
            curves = read;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The curves of the last file read, in file order (RGB composite, then red, green, blue). Each
     * point is (input, output) scaled to 0..1.
     */
    public List<PointF[]> getCurves() {
        return curves;
    }
}
