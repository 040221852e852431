/*
 * Compound view holding an image and a message, as used for a state screen. Every constructor
 * inflates the layout and caches both children, so init and the setters can be called right after
 * construction. The image is always given as a drawable resource id, while the text can be a
 * literal string or a string resource id.
 */
package com.torsarix.musico.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsarix.musico.R;

public class StateView extends RelativeLayout {

    private ImageView imageView;
    private TextView textView;

    public StateView(Context context) {
        super(context);
        initView();
    }

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_state, this);
        imageView = findViewById(R.id.state_img);
        textView = findViewById(R.id.state_txt);
    }

    /**
     * Sets the image and the text in one call; the overload below takes a string resource id
     * instead of text.
     */
    public void init(int imageId, String msg) {
        setImage(imageId);
        setText(msg);
    }

    public void init(int imageId, int stringId) {
        setImage(imageId);
        setText(stringId);
    }


    public void setImage(int imageId) {
        imageView.setImageResource(imageId);
    }

    public void setText(String msg) {
        textView.setText(msg);
    }

    public void setText(int stringId) {
        textView.setText(stringId);
    }
}
