package unnamed;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Shows one picture of a note full screen; each tap steps to the next picture of the list and
 * from the last back to the first.
 */
public class PhotoViewerActivity extends AppCompatActivity {
    public static final String EXTRA_PICTURES = "pictures";
    public static final String EXTRA_PICTURE = "picture";
    private ArrayList<String> pictures;
    private int position;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pictures = getIntent().getStringArrayListExtra(EXTRA_PICTURES);
        position = Math.max(0, pictures.indexOf(getIntent().getStringExtra(EXTRA_PICTURE)));
        imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = (position + 1) % pictures.size();
                showPicture();
            }
        });
        setContentView(imageView);
        showPicture();
    }

    /**
     * Decodes the picture at a power-of-two scale that still covers the screen, so a large photo
     * does not need its full size in memory.
     */
    private void showPicture() {
        String path = pictures.get(position);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screen = Math.max(metrics.widthPixels, metrics.heightPixels);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= screen) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
    }
}
