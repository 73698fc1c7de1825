/*
 * Shows one pager page holding an ImageWebView that downloads a single image URL while a progress
 * bar is shown. newInstance stores the page number, URL, placeholder resource and height in the
 * fragment arguments, and onCreate reads them back into fields. onCreateView then inflates the
 * page layout, applies the height and starts the download. Keeping the values in the arguments,
 * not only in fields, lets them be read again when the system recreates the fragment.
 */
package sk.welvilor.common.image;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import sk.welvilor.common.R;
import sk.welvilor.common.controls.ImageWebView;

/**
 * A pager page that shows a single image downloaded from the web.
 */
public class ImagePagerFragment extends Fragment {
	
	Context c ;
	int mNum;
	int mHeight;
	int mNoPhotoImage;
	String img;
	
    static ImagePagerFragment newInstance(int num, String img, int noPhotoImage, int height) {
        ImagePagerFragment f = new ImagePagerFragment();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("num", num);
        args.putInt("height", height);
        args.putInt("noPhotoImage", noPhotoImage);
        args.putString("img", img);
        
        f.setArguments(args);

        return f;
    }

	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        mNum = getArguments().getInt("num");
	        mHeight = getArguments().getInt("height");
	        mNoPhotoImage = getArguments().getInt("noPhotoImage");
	        img = getArguments().getString("img");
	    }

	    /**
	     * Create the view for this fragment, using the arguments given to it.
	     */
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

	        View v = inflater.inflate(R.layout.item_pager_image, container, false);
			ImageWebView itemImage = (ImageWebView) v.findViewById(R.id.item_image);
			ProgressBar itemImagePb = (ProgressBar) v.findViewById(R.id.item_image_pb);

			// Only a positive height is applied: it becomes the image view's expected height and
			// is set on item_panel's layout params. A height of 0 keeps the layout's own height.
			if(mHeight>0){
				itemImage.expectedImageHeight = mHeight;
				RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.item_panel);
				RelativeLayout.LayoutParams prms = (RelativeLayout.LayoutParams) rl.getLayoutParams();
				prms.height = mHeight;
				rl.setLayoutParams(prms);
			}

			// A positive placeholder resource id is passed on to the download; otherwise the
			// overload without it is used. Both tag the request with the key "detail".
			if(mNoPhotoImage>0)
			   itemImage.downloadImg(img, itemImagePb, "detail", mNoPhotoImage);
		    else
			   itemImage.downloadImg(img, itemImagePb, "detail");

	        return v;
	    }

	    @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	    }

}
