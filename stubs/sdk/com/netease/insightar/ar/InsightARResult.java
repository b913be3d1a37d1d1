/*
 * Stand-in for the AR SDK's tracking result (see README); the run fills it in.
 */
package com.netease.insightar.ar;

import java.nio.ByteBuffer;

public class InsightARResult {
    public int state;
    public final Param param = new Param();
    public final VideoBuffer videoBuffer = new VideoBuffer();
    public final Camera camera = new Camera();

    public static class Param {
        public float[] fov = new float[2];
        public float width;
        public float height;
    }

    public static class VideoBuffer {
        public ByteBuffer rgbaData;
    }

    public static class Camera {
        public float[] quaternion_opengl = new float[4];
        public float[] center_opengl = new float[3];
    }
}
