/*
 * A list row showing an uploaded image, its URL and its posting time; ButterKnife binds the three
 * child views once inflation finishes.
 */
package net.rensania.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.rensania.android.R;

public class UploadedImageListItemView extends RelativeLayout{

    @BindView(R.id.uploaded_image) ImageView imageView;
    @BindView(R.id.image_url) TextView urlTextView;
    @BindView(R.id.image_posted_date) TextView dateTextView;

    public UploadedImageListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView getImageView() {
        return imageView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Layout previews skip binding, so the fields stay null there.
        if(isInEditMode()) {
            return;
        }
        ButterKnife.bind(this);
    }

    public void setDate(Date date) {
        // Formats as year/month/day, the short weekday name in the default locale, then 24-hour
        // time with seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd(E) HH:mm:ss");
        this.dateTextView.setText(sdf.format(date));
    }

    public void setUrl(String url) {
        urlTextView.setText(url);
    }
}
