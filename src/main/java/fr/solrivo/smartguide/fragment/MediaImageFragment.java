/*
 * Shows one image, named by the URL argument, on a black background. onCreateView inflates the
 * layout and assigns view before initContentViews, which looks the image view up inside it. When
 * there are no arguments or no URL, the image view is left untouched.
 */
package fr.solrivo.smartguide.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.commonlib.widgetcontroller.image.ImageContent;
import fr.solrivo.smartguide.R;

public class MediaImageFragment extends BaseFragment {
    protected View view;
    protected ImageContent imageContent;

	public static MediaImageFragment newInstance() {
        MediaImageFragment fragment = new MediaImageFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_media_image, container, false);
		this.initContentViews();
		this.initDesign(this.getClass().getName());

		return view;
	}

	@Override
	protected void initContentViews() {
        Bundle bundle = getArguments();
        String imageName = null;

        if (bundle != null) {
            imageName = bundle.getString(InitConfig.INTENT_EXTRA_URL);
        }

        if (imageName != null) {
            imageContent = (ImageContent) view.findViewById(R.id.row_image);
            // All settings are applied before setImage, which loads the name through the asset
            // manager.
            imageContent.setBackground(assetManager.getBackground("#000000"));
            imageContent.enableGlideLoading = true;
            imageContent.IMAGE_CONTENT_SCALE_TYPE = 1;

            imageContent.setImage(imageName, assetManager);
        }
	}

    @Override
    protected void initDesign(String classPath) {
    }
}
