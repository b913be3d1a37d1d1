/*
 * Stand-in for the AR SDK's anchor (see README); the run fills it in.
 */
package com.netease.insightar.ar;

public class InsightARAnchorData {
    public float[] transform = new float[16];
    public float[] center = new float[3];
}
