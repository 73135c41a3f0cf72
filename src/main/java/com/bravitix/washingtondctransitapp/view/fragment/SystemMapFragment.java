package com.bravitix.washingtondctransitapp.view.fragment;

/**
 * The system map tab: the same page-by-page PDF view as PdfRendererBasicFragment, showing the
 * asset named by the "page" argument (page_1.pdf from SystemMaps).
 */
public class SystemMapFragment extends PdfRendererBasicFragment {
}
