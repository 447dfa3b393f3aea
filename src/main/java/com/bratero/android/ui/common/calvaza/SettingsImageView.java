/*
 * Image view that configures itself from layout attributes resolved through CalvazaUi and loads
 * images through Picasso. The constructor may hide the view, set its background and start loading
 * an image. Each load method first passes the URL through the current transformer, records the
 * result and then hands it to the Picasso loader, so getLoadedUrl reports the transformed value
 * rather than the one passed in.
 */
package com.bratero.android.ui.common.calvaza;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bratero.android.R;
import com.bratero.android.core.injectors.ConverterInjector;
import com.bratero.android.core.injectors.PicassoInjector;

import io.calvaza.android.common.Converter;
import io.calvaza.android.ui.CalvazaUi;
import io.calvaza.android.utils.UriUtils;

public class SettingsImageView extends AppCompatImageView {

    /**
     * Holds what the transformer returned for the most recent load call; stays null until a load
     * runs.
     */
    @Nullable
    private String url = null;

    @NonNull
    private Converter<String, String> urlTransformer = ConverterInjector.identityConverter();

    public SettingsImageView(Context context) {
        this(context, null);
    }

    public SettingsImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingsImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.UrlImageView, defStyleAttr, 0);

        String flag = ta.getString(R.styleable.UrlImageView_calvazaActivationFlag);
        String key = ta.getString(R.styleable.UrlImageView_calvazaImage);
        String color = ta.getString(R.styleable.UrlImageView_calvazaBackgroundColor);

        // The retriever defaults to 1 when the flag has no value, so only an explicit value other
        // than 1 hides the view.
        if (flag != null
                && CalvazaUi.calvazaUiRetriever().getInt(flag, 1) != 1) {

            setVisibility(GONE);
        }

        if (color != null) {
            CalvazaUi.calvazaUiApplier().setBackgroundColor(this, color);
        }

        if (key != null) {
            // The key is resolved to an image path, which is turned into a file URI before it goes
            // through the normal load path.
            load(UriUtils.pathToFileUri(CalvazaUi.calvazaUiRetriever().getImagePath(key)));
        }

        ta.recycle();
    }

    @Nullable
    public String getLoadedUrl() {
        return url;
    }

    public void load(@Nullable String url) {
        this.url = urlTransformer.convert(url);
        PicassoInjector.picassoSafeLoad(this.url).into(this);
    }

    public void loadAndFit(@Nullable String url) {
        this.url = urlTransformer.convert(url);
        // Picasso's centerCrop needs a target size; fit supplies the view's own measured size.
        PicassoInjector.picassoSafeLoad(this.url).fit().centerCrop().into(this);
    }

    public void loadAndResize(@Nullable String url, int width, int height) {
        this.url = urlTransformer.convert(url);
        PicassoInjector.picassoSafeLoad(this.url).resize(width, height).centerCrop().into(this);
    }

    public void setUrlTransformer(@NonNull Converter<String, String> urlTransformer) {
        this.urlTransformer = urlTransformer;
    }
}
