/*
 * Each GL init tries to decode the table from lookupPath until one attempt works. The table is set
 * on the lookup filter before the base init runs. The URL is only stored and returned here.
 */
package imagefilter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import filter.AdjustItem;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

/**
 * A colour filter from a lookup table that is downloaded from downloadUrl to lookupPath. Until
 * the table is there the filter draws the photo unchanged.
 */
public class DownloadableGpuFilter extends AdjustItem {
    private final GPUImageLookupFilter lookupFilter;
    private final String downloadUrl;
    private final String lookupPath;
    /**
     * Once a decode works, later inits reuse that table instead of decoding the file again.
     */
    private boolean tableLoaded;

    public DownloadableGpuFilter(String downloadUrl, String lookupPath, int thumbResId, int name) {
        this(new GPUImageLookupFilter(1f), downloadUrl, lookupPath);
        setLabel(thumbResId, name);
    }

    private DownloadableGpuFilter(GPUImageLookupFilter lookupFilter, String downloadUrl, String lookupPath) {
        // The lookup filter starts at intensity 1, and AdjustItem's callback is its setIntensity.
        super(lookupFilter, 0f, 1f, 1f, false, lookupFilter::setIntensity);
        this.lookupFilter = lookupFilter;
        this.downloadUrl = downloadUrl;
        this.lookupPath = lookupPath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public void onInit() {
        if (!tableLoaded) {
            // decodeFile returns null when the file is missing or cannot be decoded. tableLoaded
            // then stays false, so the next init tries again.
            Bitmap table = BitmapFactory.decodeFile(lookupPath);
            if (table != null) {
                lookupFilter.setBitmap(table);
                tableLoaded = true;
            }
        }
        super.onInit();
    }
}
