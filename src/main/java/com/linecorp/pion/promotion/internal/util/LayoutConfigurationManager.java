/*
 * Builds the layout configuration from a bundled raw JSON resource, optionally layered with a
 * custom JSON from an asset file or string, and applies its values to views: size, margins,
 * padding, background color or image, corner radius and border. All state lives on one shared
 * instance that members reach through sharedInstance(). initConfig, or a load method that calls
 * it, must run first: until then getLayoutConfigure returns null and density stays 1, so
 * dimensions pass through unscaled.
 */
package com.linecorp.pion.promotion.internal.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.linecorp.pion.promotion.exception.ConfigurationException;
import com.linecorp.pion.promotion.internal.model.LayoutConfigure;
import com.linecorp.pion.promotion.internal.model.layout.Component;
import com.linecorp.pion.promotion.internal.model.layout.Container;
import com.linecorp.pion.promotion.internal.ui.CustomLayout;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class LayoutConfigurationManager {

  private final String tag = "PION_Manager";

  public enum SizeType {
    WIDTH,
    HEIGHT,
    BOTH
  }

  public enum Direction {
    TOP,
    BOTTOM,
    LEFT,
    RIGHT,
    ALL
  }

  private LayoutConfigure layoutConfigure;
  /**
   * Parsed bundled configuration, kept so a rejected custom layer can be dropped and the layout
   * rebuilt from defaults alone.
   */
  private JSONObject defaultConfig = null;
  /**
   * Custom layer stored by the load methods before they call initConfig; it persists, so every
   * later initConfig reapplies it, and is cleared when it fails.
   */
  private JSONObject customConfig = null;
  /**
   * Display density set by initConfig; the default of 1 means values convert one-to-one before
   * init.
   */
  private float density = 1f;

  /**
   * Holder idiom: the instance is created when sharedInstance() first touches this class, and
   * class initialization makes that happen once across threads.
   */
  private static class InstanceHolder {
    static LayoutConfigurationManager instance = new LayoutConfigurationManager();
  }

  /**
   * Scales by density and truncates toward zero, e.g. 15 at density 2.625 gives 39.375, stored as
   * 39.
   */
  private int toPixels(int value) {
    return (int)(value * sharedInstance().density);
  }

  private int toPixelsOrDefault(int defaultValue, Integer value) {
    if (value == null) {
      return toPixels(defaultValue);
    } else {
      return toPixels(value);
    }
  }

  /**
   * Reads the whole bundled default resource into one buffer and decodes it as UTF-8;
   * IOExceptions, including from closing, surface as ConfigurationException.
   */
  private String readDefaultConfiguration(Context context) throws ConfigurationException {

    InputStream inputFile = null;
    try {
      String file;

      inputFile = context.getResources().openRawResource(com.linecorp.pion.promotion.R.raw.pion_pr_default_ui_configuration);
      byte[] buffer;

      buffer = new byte[inputFile.available()];
      inputFile.read(buffer);
      inputFile.close();

      file = new String(buffer, "UTF-8");

      return file;

    } catch (IOException ex) {
      throw new ConfigurationException("Error : Load Configuration :" + ex.getMessage());

    } finally {
      if (inputFile != null) {
        try {
          inputFile.close();
        } catch (IOException e) {
          throw new ConfigurationException("Error : Load Configuration :" + e.getMessage());
        }
      }
    }
  }


  static public LayoutConfigurationManager sharedInstance() {
    return InstanceHolder.instance;
  }

  public LayoutConfigure getLayoutConfigure() {
    return sharedInstance().layoutConfigure;
  }

  /**
   * Init Function
   *
   * @param context view context
   */
  public void initConfig(Context context) throws ConfigurationException {

    // Density is captured before parsing, so it is updated even if the configuration later fails.
    sharedInstance().density = context.getResources().getDisplayMetrics().density;

    // Cleared first so a failed default parse leaves getLayoutConfigure returning null rather than
    // the previous configuration.
    sharedInstance().layoutConfigure = null;
    try {
      // read configuration from Raw asset
      sharedInstance().defaultConfig = new JSONObject(readDefaultConfiguration(context));

      sharedInstance().layoutConfigure =
              new LayoutConfigure(context, sharedInstance().defaultConfig);

    } catch (Exception e) {
      // Any failure here, such as malformed JSON in the resource, is rethrown and the custom layer
      // is not attempted.
      Log.e(tag, "Error : Init Default Configuration", e);
      throw new ConfigurationException("Error : Init Default Configuration :" + e.getMessage());
    }

    try {
      // The custom layer is applied only when a load method has stored one, on top of the
      // configuration just built from defaults.
      if (sharedInstance().customConfig != null) {

        sharedInstance().layoutConfigure.setCustomConfiguration(context, sharedInstance().customConfig);
      }
    } catch (Exception e) {
      Log.e(tag, "Error : Init Custom Configuration", e);

      // On a custom-layer failure the layer is discarded and a fresh default-only configuration
      // replaces the one it was applied to, so later calls see defaults, yet the error is still
      // thrown.
      sharedInstance().customConfig = null;
      sharedInstance().layoutConfigure = new LayoutConfigure(context, sharedInstance().defaultConfig);
      throw new ConfigurationException("Error : Init Custom Configuration :" + e.getMessage());

    }
  }

  /**
   * Returns the named asset's full content decoded as UTF-8, wrapping read or close errors in
   * ConfigurationException with the file name.
   */
  public String loadJSONFromAsset(Context context, String fileName) throws ConfigurationException {

    AssetManager assets = context.getAssets();
    InputStream inputFile = null;
    try {
      String file;

      inputFile = assets.open(fileName);
      byte[] buffer;

      buffer = new byte[inputFile.available()];
      inputFile.read(buffer);
      inputFile.close();

      file = new String(buffer, "UTF-8");

      return file;

    } catch (IOException ex) {
      throw new ConfigurationException("Error : Load Configuration : " + fileName + " : " + ex.getMessage());

    } finally {
      if (inputFile != null) {
        try {
          inputFile.close();
        } catch (IOException e) {
          throw new ConfigurationException("Error : Load Configuration :" + fileName + " : " + e.getMessage());
        }
      }
    }

  }

  /**
   * Load a custom layout configuration from assets and re-initialize
   *
   * @param fileName config file name from assets
   */
  public void loadJsonFromAssetFile(Context context, String fileName) throws ConfigurationException {
    try {
      // customConfig must be set before initConfig, which reads it; a JSON syntax error clears it,
      // while an asset read error propagates and leaves any earlier layer in place.
      sharedInstance().customConfig = new JSONObject(sharedInstance().loadJSONFromAsset(context, fileName));
      initConfig(context);

    } catch (JSONException e) {
      sharedInstance().customConfig = null;
      throw new ConfigurationException("[FAILED] Load LayoutConfiguration Failed : " + e.getMessage());
    }
  }

  /**
   * Load a custom layout configuration from a json string and re-initialize
   *
   * @param json configuration json string
   * @throws ConfigurationException
   */
  public void loadJsonFromCustom(Context context, String json) throws ConfigurationException {
    try {
      // Same order as the asset variant: store, then reinitialize; invalid JSON clears the stored
      // layer.
      sharedInstance().customConfig = new JSONObject(json);
      initConfig(context);

    } catch (JSONException e) {
      sharedInstance().customConfig = null;
      throw new ConfigurationException("[FAILED] Load LayoutConfiguration Failed : " + e.getMessage());

    }
  }

  /**
   * Set Background Color to View (Custom View)
   *
   * @param view      target view
   * @param component backgroundColor configuration
   */
  public void setBackgroundColor(Context context, final View view, Container component) {

    if (view == null) {
      return;
    }

    // A null or empty color leaves the current background; otherwise Color.parseColor reads forms
    // such as #RRGGBB and #AARRGGBB.
    if (component.getBackgroundColor() != null && !component.getBackgroundColor().isEmpty()) {
      final Drawable background = new ColorDrawable(Color.parseColor(component.getBackgroundColor()));

      UITools.setBackgroundCompat(view, background);
    }
  }

  public void setBackgroundImage(Context context, final View view, Container component) {

    if (view == null) {
      return;
    }

    if (component.getBackgroundImage()!=null) {
      setImage(context, view, component .getBackgroundImage());
    }
  }

  /**
   * Set Border and Corner Radius
   *
   * @param container target custom container
   * @param component component
   */
  public <R extends ViewGroup & CustomLayout> void setCornerWithBorder(R container, Container component) {

    if (container==null || component==null) {
      return;
    }

    // Zero means keep the container's existing radius rather than resetting it to square corners.
    if (component.getCornerRadius() != 0) {
      container.setCornerRadius(component.getCornerRadius());
    }

    if (component.getBorder() != 0 ) {

      // Without a border color, #00FFFFFF is used: alpha 00, so the border takes its width but
      // draws nothing visible.
      String color = component.getBorderColor()==null? "#00FFFFFF":component.getBorderColor();
      container.setBorder(color, component.getBorder());
    }


    container.invalidate();
  }

  /**
   * Set Image to View
   *
   * @param view  target view
   * @param image drawable name
   */
  public void setImage(Context context, final View view, String image) {

    if (view == null) {
      return;
    }

    if (image==null || image.isEmpty()) {
      return;
    }

    try {

      // Resolved by name among drawable resources of the app package; 0 means no match and the
      // view is left unchanged.
      int resId = context.getResources().getIdentifier(image, "drawable", context.getPackageName());

      if (resId <= 0) {
        Log.e(tag, "Failed Load Drawble : " + image + ", packageId : " + context.getPackageName() + ", resourceId : " + resId);
        return;
      }

      NinePatchDrawable patchDrawable = null;
      Drawable drawable = null;
      // The bitmap is decoded to test for a nine-patch chunk; a plain image is loaded again
      // through getDrawable, with the theme on Lollipop and later.
      Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);

      if (bitmap != null && bitmap.getNinePatchChunk()!=null) {  // If 9patch image

        byte[] chunk = bitmap.getNinePatchChunk();
        Rect rect = new Rect(0, 0, 0, 0);

        patchDrawable = new NinePatchDrawable(context.getResources(), bitmap, chunk, rect, null);


      } else {
        drawable = Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP ? context.getResources().getDrawable(resId , context.getTheme()):context.getResources().getDrawable(resId);
      }

      if (patchDrawable == null && drawable == null) {
        Log.e(tag, "Failed Load " + image + " Drawble : " + resId + ", packageId : " + context.getPackageName());
        return;
      }

      if (patchDrawable != null) {
        UITools.setBackgroundCompat(view, patchDrawable);

      } else {
        UITools.setBackgroundCompat(view, drawable);
      }

      view.invalidate();

    } catch (Exception e) {
      // Any exception while decoding or applying is only logged, and the view keeps its previous
      // background.
      Log.e(tag, e.getMessage());
    }
  }

  /**
   * Set Size to View
   *
   * @param view      target view
   * @param component size configuration
   * @param sizeType  WIDTH, HEIGHT, BOTH
   */
  public void setSize(View view, Component component, SizeType sizeType) {

    if (view == null) {
      return;
    }

    // BOTH takes the else branch, setting height then width.
    if (sizeType.equals(SizeType.HEIGHT)) {
      applyHeight(view, component);
    } else if (sizeType.equals(SizeType.WIDTH)) {
      applyWidth(view, component);
    } else {

      applyHeight(view, component);
      applyWidth(view, component);
    }

    view.invalidate();

  }

  /**
   * Set Margin to View
   *
   * @param view      target view
   * @param component margin configuration
   * @param direction TOP, RIGHT, BOTTOM, LEFT, ALL
   */
  public void setMargin(View view, Component component, Direction direction) {

    if (view == null) {
      return;
    }

    // Margins change only for MarginLayoutParams; otherwise the params are still reassigned and
    // the view invalidated.
    ViewGroup.LayoutParams params = view.getLayoutParams();
    if (params instanceof ViewGroup.MarginLayoutParams) {

      // Single directions set one side and keep the other three; ALL replaces all four, then falls
      // into default, which only breaks.
      switch (direction) {
        case TOP:
          ((ViewGroup.MarginLayoutParams) params).topMargin = toPixels(component.getMarginTop());
          break;

        case LEFT:
          ((ViewGroup.MarginLayoutParams) params).leftMargin = toPixels(component.getMarginLeft());
          break;

        case RIGHT:
          ((ViewGroup.MarginLayoutParams) params).rightMargin = toPixels(component.getMarginRight());
          break;

        case BOTTOM:
          ((ViewGroup.MarginLayoutParams) params).bottomMargin = toPixels(component.getMarginBottom());
          break;

        case ALL:
          ((ViewGroup.MarginLayoutParams) params).setMargins(
                  toPixels(component.getMarginLeft()),
                  toPixels(component.getMarginTop()),
                  toPixels(component.getMarginRight()),
                  toPixels(component.getMarginBottom()));
        default:
          break;
      }

    }

    // Reassigning the params makes the view request a new layout, so changed margins take effect.
    view.setLayoutParams(params);
    view.invalidate();
  }

  /**
   * Set Padding to View
   *
   * @param view      target view
   * @param component padding configuration
   */
  public void setPadding(View view, Component component) {

    if (view == null) {
      return;
    }

    // All four sides are replaced at once, each scaled by density; e.g. padding 8 at density 2
    // becomes 16 pixels.
    view.setPadding(
            toPixels(component.getPaddingLeft()),
            toPixels(component.getPaddingTop()),
            toPixels(component.getPaddingRight()),
            toPixels(component.getPaddingBottom()));

    view.invalidate();
  }


  /**
   * A null component or height leaves the height alone, and 0 also keeps the current value; e.g.
   * 48 at density 3 sets 144 pixels.
   */
  private void applyHeight(View view, Component component) {
    if (component != null && component.getHeight() != null) {
      if (component.getHeight() == 0) {
        return;
      }

      view.getLayoutParams().height = toPixelsOrDefault(view.getLayoutParams().height, component.getHeight());
    }
  }

  private void applyWidth(View view, Component component) {
    if (component != null && component.getWidth() != null) {
      if (component.getWidth() == 0) {
        return;
      }

      view.getLayoutParams().width = toPixelsOrDefault(view.getLayoutParams().width, component.getWidth());
    }
  }


}
