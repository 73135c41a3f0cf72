// Stand-in for the PDFViewPager library's BasePDFPagerAdapter: renders each page of a PDF file
// with android.graphics.pdf.PdfRenderer into the bitmap of an ImageView.
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

public class BasePDFPagerAdapter extends PagerAdapter {

    private final Context context;
    private final PdfRenderer renderer;

    public BasePDFPagerAdapter(Context context, String filePath) throws IOException {
        this.context = context;
        // The renderer owns the descriptor and closes it with itself.
        renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(filePath),
                ParcelFileDescriptor.MODE_READ_ONLY));
    }

    @Override
    public int getCount() {
        return renderer.getPageCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    // The page is drawn at the screen's width; PdfRenderer keeps one page open at a time, so it is
    // closed again before returning.
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PdfRenderer.Page page = renderer.openPage(position);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = Math.round((float) width * page.getHeight() / page.getWidth());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // PDF pages are transparent where nothing is printed.
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        page.close();

        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void close() {
        renderer.close();
    }
}
