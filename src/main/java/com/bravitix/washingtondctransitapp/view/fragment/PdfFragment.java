/*
 * Displays a PDF in the first PDFViewPager of its layout, hides the second pager, and closes the
 * first pager's adapter when the fragment is destroyed. mFilePath is fixed to the subway map asset
 * and is only logged.
 */
package com.bravitix.washingtondctransitapp.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;

import es.voghdev.pdfviewpager.library.PDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.BasePDFPagerAdapter;

public class PdfFragment extends Fragment {


    /**
     * Both parameters are ignored; the fragment gets an empty arguments bundle.
     */
    public static PdfFragment newInstance(String param1, String param2) {
        PdfFragment fragment = new PdfFragment();

        fragment.setArguments(new Bundle());
        return fragment;
    }

    private static final String TAG = "PdfFragment";
    private Context mContext;
    Bundle args = new Bundle();
    private String mFilePath;

    private RelativeLayout mainLayout;
    PDFViewPager pdfViewPager,pdfViewPager_2;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        mContext = getActivity();
        // Replaces the field's default bundle with the fragment's arguments, which are not read
        // further.
        args = getArguments();
        mFilePath = "file:///android_asset/subway_map.pdf";
        Utils.e(TAG + "41", "mFilePath : " + mFilePath);

        View view = inflater.inflate(R.layout.activity_asset_on_xml, container, false);
        pdfViewPager_2 = view.findViewById(R.id.pdfViewPager_2);
        pdfViewPager = view.findViewById(R.id.pdfViewPager);


        // Only the first pager stays visible.
        pdfViewPager_2.setVisibility(View.GONE);
        return view;

    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Casts the first pager's adapter to BasePDFPagerAdapter and closes it, so that pager has to
     * hold such an adapter by the time the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((BasePDFPagerAdapter)pdfViewPager.getAdapter()).close();
    }


}
