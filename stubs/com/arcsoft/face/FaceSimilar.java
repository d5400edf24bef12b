// Stand-in for ArcSoft ArcFace SDK com.arcsoft.face.FaceSimilar (similarity score of two features).
package com.arcsoft.face;

public class FaceSimilar {
    private float score;

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
