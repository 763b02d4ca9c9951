// Stand-in for the chat UI kit's io.rong.imkit.widget.FaceView (the kit is not served).
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import io.rong.imkit.widget.provider.MyFavFaceProvider;

/** Shows one sticker face; remembers which face it shows. */
public class FaceView extends ImageView {

    private MyFavFaceProvider.FaceModel faceModel;

    public FaceView(Context context) {
        super(context);
    }

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFaceModel(MyFavFaceProvider.FaceModel faceModel) {
        this.faceModel = faceModel;
        setContentDescription(faceModel == null ? null : "face " + faceModel.id);
    }

    public MyFavFaceProvider.FaceModel getFaceModel() {
        return faceModel;
    }
}
