package com.bravitix.washingtondctransitapp.view.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bravitix.washingtondctransitapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Renders one page at a time of the PDF asset named by the "page" argument, with Previous and Next
 * buttons to move between pages.
 */
public class PdfRendererBasicFragment extends Fragment
        implements View.OnClickListener {

    private static final String STATE_CURRENT_PAGE_INDEX = "current_page_index";
    /**
     * Set from this instance's "page" argument in onViewCreated.
     */
    private String FILENAME = "page_1.pdf";
    private PdfRenderer.Page mCurrentPage;
    private ParcelFileDescriptor mFileDescriptor;
    private PdfRenderer mPdfRenderer;
    private Button mButtonPrevious;
    private Button mButtonNext;
    private ImageView mImageView;
    private int mPageIndex;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pdf_renderer_basic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The fragment must be created with arguments that hold a "page" string naming the asset.
        super.onViewCreated(view, savedInstanceState);
        // Retrieve the UI widgets.
        FILENAME= this.getArguments().getString("page");
        mImageView = (ImageView) view.findViewById(R.id.image);

        mButtonPrevious = (Button) view.findViewById(R.id.previous);
        mButtonNext = (Button) view.findViewById(R.id.next);

        // Bind events.
        mButtonPrevious.setOnClickListener(this);
        mButtonNext.setOnClickListener(this);

        // Show the first page by default.
        mPageIndex = 0;
        // If there is a savedInstanceState (screen orientations, etc.), we restore the page index.
        if (null != savedInstanceState) {
            // Falls back to page 0 when no index was saved.
            mPageIndex = savedInstanceState.getInt(STATE_CURRENT_PAGE_INDEX, 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // The renderer is opened here and closed in onStop, so the file descriptor is held
            // only while the fragment is started. The page is restored after each restart.
            openRenderer(getActivity());
            showPage(mPageIndex);
        } catch (IOException exception) {
            exception.printStackTrace();
            Toast.makeText(getActivity(), "Error! " + exception.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStop() {
        try {
            // Resources are closed before super.onStop.
            closeRenderer();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        super.onStop();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save the index of the page shown last, which mPageIndex keeps while the renderer is
        // closed too.
        outState.putInt(STATE_CURRENT_PAGE_INDEX, mPageIndex);
    }

    /**
     * Sets up a {@link PdfRenderer} and related resources.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void openRenderer(Context context) throws IOException {
        // We read a PDF from the assets directory.
        File file = new File(context.getCacheDir(), FILENAME);
        // The asset is copied once under the same name. A cached file that already exists is
        // reused as is.
        if (!file.exists()) {
            // Since PdfRenderer cannot handle the compressed asset file directly, we copy it into
            // the cache directory.
            InputStream asset = context.getAssets().open(FILENAME);
            FileOutputStream output = new FileOutputStream(file);
            // Copies in 1024-byte chunks, and read returns -1 at the end of the stream.
            final byte[] buffer = new byte[1024];
            int size;
            while ((size = asset.read(buffer)) != -1) {
                output.write(buffer, 0, size);
            }
            asset.close();
            output.close();
        }
        mFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        // This is the PdfRenderer we use to render the PDF.
        if (mFileDescriptor != null) {
            mPdfRenderer = new PdfRenderer(mFileDescriptor);
        }
    }

    /**
     * Closes the {@link PdfRenderer} and related resources.
     *
     * @throws IOException When the PDF file cannot be closed.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void closeRenderer() throws IOException {
        if (null != mCurrentPage) {
            mCurrentPage.close();
            // Dropped once closed, so showPage does not close it again after a restart.
            mCurrentPage = null;
        }
        // Order matters: the page is closed before the renderer, because PdfRenderer refuses to
        // close while a page is open, and the renderer is closed before its descriptor. Either is
        // null when opening failed in onStart.
        if (null != mPdfRenderer) {
            mPdfRenderer.close();
        }
        if (null != mFileDescriptor) {
            mFileDescriptor.close();
        }
    }

    /**
     * Shows the specified page of PDF to the screen.
     *
     * @param index The page index.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showPage(int index) {
        // Indexes at or past the page count are ignored. Previous is disabled on page 0, which
        // keeps negative indexes out.
        if (mPdfRenderer.getPageCount() <= index) {
            return;
        }
        // Close the current page before opening another one.
        if (null != mCurrentPage) {
            // PdfRenderer allows only one open page at a time.
            mCurrentPage.close();
        }
        // Use `openPage` to open a specific page in PDF.
        // openPage returns a page, which represents a PDF page's content. This class defines all the
        // rendering and access methods.
        mCurrentPage = mPdfRenderer.openPage(index);
        // Kept so that onStart shows this page again after a restart.
        mPageIndex = index;
        // Important: the destination bitmap must be ARGB (not RGB).
        Bitmap bitmap = Bitmap.createBitmap(mCurrentPage.getWidth(), mCurrentPage.getHeight(),
                Bitmap.Config.ARGB_8888);
        // Render the page to bitmap.
        // We specify rendering to the bitmap as rendering mode.
        // This value may be PdfRenderer.Page.RENDER_MODE_FOR_PRINT or
        // PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY.
        mCurrentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        // Display the page.
        mImageView.setImageBitmap(bitmap);
        updateUi();
    }

    /**
     * Updates the state of Next and Previous buttons.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void updateUi() {
        int index = mCurrentPage.getIndex();
        int pageCount = mPdfRenderer.getPageCount();
        // With 3 pages at index 2, Previous is enabled and Next is disabled because 3 < 3 is
        // false.
        mButtonPrevious.setEnabled(0 != index);
        mButtonNext.setEnabled(index + 1 < pageCount);
    }

    /**
     * Gets the number of pages in the PDF.
     *
     * @return The number of pages.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public int getPageCount() {
        // Valid only while the renderer is open, between onStart and onStop.
        return mPdfRenderer.getPageCount();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.previous: {
                // Move to the previous page
                showPage(mCurrentPage.getIndex() - 1);
                break;
            }
            case R.id.next: {
                // Move to the next page
                showPage(mCurrentPage.getIndex() + 1);
                break;
            }
        }
    }
}
