/*
 * A gallery page fragment that shows one image file in a zoomable touch view. newInstance stores a
 * number and a file name in the fragment arguments, and onCreate reads them back. onCreateView
 * loads the image asynchronously into the view, with a progress bar, and gives the view the
 * hosting GaleryActivity, or null if there is no activity. resetImgSize lets a caller fit the
 * image back to the screen.
 */
package sk.alsato.servisujeme.controller;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import sk.alsato.servisujeme.ImageTouchViewRoko;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.ZAOAsyncImageSizeableManager;

public class ImageDetailFragmentFile extends Fragment {

    private ImageTouchViewRoko itemImage;

    /**
     * Values passed as arguments are kept by the framework when it recreates the fragment. That is
     * why onCreate reads them from there.
     */
    public static ImageDetailFragmentFile newInstance(int num, String file) {

        ImageDetailFragmentFile f = new ImageDetailFragmentFile();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("num", num);
        args.putString("file", file);

        f.setArguments(args);

        return f;

    }

    /**
     * Page number read from the "num" argument in onCreate.
     */
    int mNum;

    /**
     * File name read from the "file" argument. It must be non-null, as onCreateView calls replace
     * on it.
     */
    String file;
    /**
     * Fits the image back to the screen
     */
    public void resetImgSize() {
        // Before onCreateView the image view does not exist, so the call does nothing.
        if (itemImage!=null) {
            itemImage.fitToScreen();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is non-null only for instances made through newInstance.
        mNum = getArguments().getInt("num");

        file = getArguments().getString("file");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {

            View v = inflater.inflate(R.layout.item_galery_image, container, false);
            itemImage = (ImageTouchViewRoko)v.findViewById(R.id.item_image);

            // Zoom is capped at three times. The name is then rewritten before loading:
            // "car_d.jpg" loads "car_g.jpg", and a name without "_d." loads unchanged.
            itemImage.setMaxScale(3.0f);

            // file must not be null; replace would throw.
            // load the gallery-size variant of the image
            ZAOAsyncImageSizeableManager.INSTANCE.loadBitmap(file.replace("_d.", "_g."), itemImage, (ProgressBar) v.findViewById(R.id.item_image_pb), 0, 0);
            androidx.fragment.app.FragmentActivity act = this.getActivity();
            GaleryActivity gact = null;
            // A detached fragment has no activity, so the view gets null instead of a gallery.
            if (act != null) gact = (GaleryActivity) act;
            if (gact != null) {
                itemImage.setGaleryActivity(gact);
            } else {
                itemImage.setGaleryActivity(null);
            }

            // The view is returned after the image load has started. The bitmap arrives later
            // through the async manager.
            return v;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

    }


}
