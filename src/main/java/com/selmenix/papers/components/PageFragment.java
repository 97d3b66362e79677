/*
 * Shows one banner image with its title. create copies each banner's image URL and title into
 * index-aligned lists in the argument bundle along with the page number, onCreate reads them back,
 * and onCreateView picks the entries at that page number. The image is loaded into ivBanner
 * through Universal Image Loader, which fetches it asynchronously.
 */
package com.selmenix.papers.components;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmenix.papers.R;
import com.selmenix.papers.data.PStructure;
import com.selmenix.papers.utils.UniversalImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PageFragment extends Fragment {
	
    private int mPageNumber;
    /**
     * These lists are static and shared by every instance, so each onCreate replaces what all
     * fragments read with its own arguments.
     */
    private static ArrayList<String> imgUrls, titles;
    
    private static ArrayList<PStructure.Banner> bnList;

    public static PageFragment create(int pageNumber, ArrayList<PStructure.Banner> list) {
    	
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        
        ArrayList<String> imgUrlArray = new ArrayList<String>();
        ArrayList<String> titleArray = new ArrayList<String>();
        PStructure.Banner bn;
        // list must be non-null; the URL and title lists stay index-aligned, so page i shows
        // banner i.
        for (int i=0;i<list.size();i++) {
        	bn = list.get(i);
        	imgUrlArray.add(bn.imgurl);
        	titleArray.add(bn.title);
        }
        
        // The bundle is kept when the framework re-creates the fragment, which is why the data
        // travels as arguments and not through constructor fields.
        args.putInt("page", pageNumber);
        args.putStringArrayList("imgUrls", imgUrlArray);
        args.putStringArrayList("titles", titleArray);        
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework re-creates fragments through a public no-argument constructor.
     */
    public PageFragment() {
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageNumber = getArguments().getInt("page");
        imgUrls = getArguments().getStringArrayList("imgUrls");
        titles = getArguments().getStringArrayList("titles");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.banner_imageview, container, false);
        ImageView imgView = (ImageView) rootView.findViewById(R.id.ivBanner);
        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        
        // mPageNumber must be a valid index into both lists, or get throws.
        ImageLoader.getInstance().displayImage(imgUrls.get(mPageNumber), imgView, UniversalImageLoaderUtils.getDisplayImageOptions(false));

        TextView tvBanner = (TextView) rootView.findViewById(R.id.tvBanner);
        tvBanner.setText(titles.get(mPageNumber));
        return rootView;
    }

    public void nextImage() {
    }
}
