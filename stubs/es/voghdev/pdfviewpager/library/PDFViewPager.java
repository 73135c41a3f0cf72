// Stand-in for the PDFViewPager library's PDFViewPager: a ViewPager that shows the pages of the
// asset PDF named by the layout attribute assetFileName (no namespace, e.g.
// assetFileName="subway_map.pdf"), one page per screen.
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import es.voghdev.pdfviewpager.library.adapter.BasePDFPagerAdapter;

public class PDFViewPager extends ViewPager {

    public PDFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        String assetFileName = attrs.getAttributeValue(null, "assetFileName");
        // PdfRenderer needs a seekable file, which a compressed asset is not, so the asset is
        // read from a copy in the cache directory.
        File file = new File(context.getCacheDir(), assetFileName);
        try {
            InputStream asset = context.getAssets().open(assetFileName);
            FileOutputStream output = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int size;
            while ((size = asset.read(buffer)) != -1) {
                output.write(buffer, 0, size);
            }
            asset.close();
            output.close();
            setAdapter(new BasePDFPagerAdapter(context, file.getPath()));
        } catch (IOException e) {
            throw new IllegalStateException("cannot open asset " + assetFileName, e);
        }
    }
}
