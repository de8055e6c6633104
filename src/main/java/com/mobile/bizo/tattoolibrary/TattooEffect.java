package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

import java.io.File;
import java.util.LinkedList;

/**
 * Editable state of one tattoo. While initialized is true, every setter also writes its value to
 * TattooPropertyManager, so the restoring constructor can rebuild the tattoo from the same
 * settings.
 */
public final class TattooEffect {
  /**
   * Only the restoring constructor clears this, while it replays saved values. That keeps the
   * replay from writing the same values back to settings.
   */
  private boolean initialized = true;
  private Context context;
  private int tattooId;

  private String key;
  private Bitmap bitmap;
  private boolean recycleBitmap;
  private String restoreKey;
  private boolean colored;
  private Matrix matrix;
  private float transparency;
  private float height;
  private float width;
  private LinkedList paths = new LinkedList();
  private EffectFragment.Mode mode = EffectFragment.Mode.MOVE;
  private int tintColor; // Also called mulColor
  private int offsetColor; // Also called addColor
  private float contrast;
  private float brightness;
  private float blurRadius;
  private LinkedList undoStack = new LinkedList();
  private Matrix invertedMatrix = new Matrix();
  
  private Bitmap blurredBitmap;
  private RenderScript renderScript;
  private Allocation inputAllocation;
  private Allocation outputAllocation;
  private ScriptIntrinsicBlur blurScript;
  
  private TattooPropertyManager settings; 
  
  /**
   * Starts from default values and pushes the initial add action. It then clears any settings
   * stored for this tattoo id and saves only the key, name and colored flag. The other values
   * reach settings through restoreState.
   */
  public TattooEffect(Context context, int tattooId, String key, Bitmap bitmap, String restoreKey, boolean colored, boolean recycleBitmap) {
    this.context = context;
    this.tattooId = tattooId;
    this.key = key;
    this.bitmap = bitmap;
    this.restoreKey = restoreKey;
    this.colored = colored;
    this.recycleBitmap = recycleBitmap;

    settings = new TattooPropertyManager(context, tattooId);
    
    matrix = null;
    transparency = 0.8f;
    height = 1.0f;
    width = 1.0f;    
    paths.clear();
    tintColor = Color.WHITE;
    offsetColor = Color.BLACK;
    contrast = 1.0f;
    brightness = 0.0f;
    blurRadius = 0.01f;
    undoStack.clear();
    
    pushAddAction();
    
    settings.clear();
    
    settings.saveRestoreKey(this.restoreKey);
    settings.saveName(this.key);
    // colored is read back with isColored in the restoring constructor.
    settings.saveColored(colored);
  }

  public TattooEffect(Context context, int tattooId, TattooAsset picture) {
    // isColored() becomes colored and isLoaded() becomes recycleBitmap. The restoring constructor
    // also takes recycleBitmap from isLoaded().
    this(context, tattooId, picture.getName2(), picture.getBitmap(), restoreKeyOf(picture), picture.isColored(), picture.isLoaded());
  }
  
  /**
   * Returns restore key for specified picture. It will point to the source picture from which this tattoo was created. 
   */
  private static String restoreKeyOf(TattooAsset picture) {
    // These prefixes must match the ones parsed by the restoring constructor: "asset=" (6 chars),
    // "file=" (5) and "resource=" (9). For example, resource id 42 gives "resource=42", and
    // substring(9) yields "42".
    if(picture instanceof AssetTattoo) {
      return "asset=" + ((AssetTattoo) picture).getAssetPath();
    }
    else if(picture instanceof FilePicture) {
      return "file=" + ((FilePicture) picture).getFile().getAbsolutePath();
    }
    else if(picture instanceof ResourcePicture) {
      return "resource=" + ((ResourcePicture) picture).getResourceId();
    }
    else throw new IllegalArgumentException("This subclass of AbstractPicture is not supported");
  }

  /**
   * Returns tattoo id of this tattoo.
   */
  public final int getTattooId() {
    return tattooId;
  }

  /**
   * Returns name of this tattoo.
   */
  public final String getKey() {
    return key;
  }

  /**
   * Returns current bitmap of this tattoo.
   */
  public final Bitmap getBitmap() {
    return bitmap;
  }

  /**
   * Returns true if bitmap of this tattoo can be recycled directly. If false then it is returned to the pool cache
   * instead.
   */
  public final boolean isRecycleBitmap() {
    return recycleBitmap;
  }

  /**
   * Returns encoded reference to source picture of this tattoo.
   */
  public final String getRestoreKey() {
    return restoreKey;
  }

  public final boolean isColored() {
    return colored;
  }

  /**
   * Returns matrix of this tattoo.
   */
  public final Matrix getMatrix() {
    return matrix;
  }

  /**
   * Sets current matrix for this tattoo.
   * 
   * @param matrix matrix
   */
  public final void setMatrix(Matrix matrix) {
    this.matrix = matrix;
    if (initialized) {
      settings.saveMatrix(matrix);
    }
  }

  /**
   * Pushes a copy of the current matrix as new undo action.
   */
  public final void pushMatrixAction() {
    // Copies the matrix so that later in-place edits to the current matrix do not change the
    // recorded action.
    pushUndoAction(new PositionEffect(new Matrix(matrix)));
  }

  /**
   * Returns current transparency value of this tattoo.
   */
  public final float getTransparency() {
    return transparency;
  }

  /**
   * Sets new transparency value of this tattoo.
   * 
   * @param transparency transparency
   */
  public final void setTransparency(float transparency) {
    this.transparency = transparency;
    if (initialized) {
      settings.saveTransparency(transparency);
    }
  }

  /**
   * Pushes the current transparency as new undo action.
   */
  public final void pushTransparencyAction() {
    pushUndoAction(new TransparencyEffect(transparency));
  }

  /**
   * Pushes a vertical flip as new undo action.
   */
  public final void pushFlipVerticalAction() {
    pushUndoAction(new FlipVerticalEffect());
  }

  /**
   * Pushes a horizontal flip as new undo action.
   */
  public final void pushFlipHorizontalAction() {
    pushUndoAction(new FlipHorizontalEffect());
  }

  /**
   * Returns current height factor of this tattoo.
   */
  public final float getHeight() {
    return height;
  }

  /**
   * Sets new height factor of this tattoo.
   * 
   * @param height height factor
   */
  public final void setHeight(float height) {
    this.height = height;
    if (initialized) {
      // Each save must stay paired with its getter in the restoring constructor.
      settings.saveHeight(height);
    }
  }

  /**
   * Pushes the current height factor as new undo action.
   */
  public final void pushHeightAction() {
    pushUndoAction(new HeightEffect(height));
  }

  /**
   * Returns current width factor of this tattoo.
   */
  public final float getWidth() {
    return width;
  }

  /**
   * Sets new width factor of this tattoo.
   * 
   * @param width width factor
   */
  public final void setWidth(float width) {
    this.width = width;
    if (initialized) {
      settings.saveWidth(width);
    }
  }

  /**
   * Pushes the current width factor as new undo action.
   */
  public final void pushWidthAction() {
    pushUndoAction(new WidthEffect(width));
  }

  /**
   * Returns current tint (multiply) color of this tattoo.
   */
  public final int getTintColor() {
    return tintColor;
  }

  /**
   * Returns current offset (add) color of this tattoo.
   */
  public final int getOffsetColor() {
    return offsetColor;
  }

  /**
   * Pushes the current colors (set with {@link #setColors(int, int)}) as new undo action.
   */
  public final void pushColorAction() {
    pushUndoAction(new ColorEffect(tintColor, offsetColor));
  }

  /**
   * Returns current contrast value of this tattoo.
   */
  public final float getContrast() {
    return contrast;
  }

  /**
   * Pushes the current contrast (set with {@link #setContrast(float)}) as new undo action.
   */
  public final void pushContrastAction() {
    pushUndoAction(new ContrastEffect(contrast));
  }

  /**
   * Sets new contrast value of this tattoo.
   * 
   * @param contrast new contrast value
   */
  public final void setContrast(float contrast) {
    this.contrast = contrast;
    if (initialized) {
      settings.saveContrast(contrast);
    }
  }

  /**
   * Returns current brightness value of this tattoo.
   */
  public final float getBrightness() {
    return brightness;
  }

  /**
   * Sets new brightness value of this tattoo.
   * 
   * @param brightness new brightness value
   */
  public final void setBrightness(float brightness) {
    this.brightness = brightness;
    if (initialized) {
      settings.saveBrightness(brightness);
    }
  }

  /**
   * Pushes the current brightness (set with {@link #setBrightness(float)}) as new undo action.
   */
  public final void pushBrightnessAction() {
    pushUndoAction(new BrightnessEffectAction(brightness));
  }

  /**
   * Returns current blur radius of this tattoo.
   */
  public final float getBlur() {
    return blurRadius;
  }

  /**
   * Sets new blur radius value of this tattoo. The bitmap is blurred again only if the radius changed by more than
   * 0.3.
   * 
   * @param blurRadius new blur radius value
   */
  public final void setBlur(float blurRadius) {
    // The field changes only when the blur is actually run. Each new request is therefore compared
    // with the last applied radius, so small steps do not add up. From 0.01, requests of 0.2 and
    // then 0.3 both leave the field at 0.01.
    if (applyBlur(blurRadius, this.blurRadius)) {
      this.blurRadius = blurRadius;
    }
    
    if (initialized) {
      settings.saveBlur(blurRadius);
    }    
  }

  /**
   * Pushes the current blur radius (set with {@link #setBlur(float)}) as new undo action.
   */
  public final void pushBlurAction() {
    pushUndoAction(new BlurEffectAction(blurRadius));
  }

  /**
   * Pushes the initial "add" action onto the undo stack.
   */
  public final void pushAddAction() {
    pushUndoAction(new AddEffectAction());
  }

  /**
   * Returns true whenever the radius differs from lastValue by more than 0.3, even if the blur
   * then fails. For example, 0.01 to 0.5 differs by 0.49. The copy is taken once, before the first
   * blur, and every later blur reads from it, so blurs never stack on already blurred pixels.
   */
  private boolean applyBlur(float radius, float lastValue) {
    if (Math.abs(radius - lastValue) > 0.3f) {
      
      if (blurredBitmap == null) {
        // getConfig() can return null, so ARGB_8888 is used as a fallback. That matches the
        // four-byte U8_4 element used by the blur script.
        Bitmap.Config config = (bitmap.getConfig() != null) ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        blurredBitmap = bitmap.copy(config, true);
      }
      if (blurredBitmap != null) {
        try {
          // The RenderScript objects are created once, reused for every later blur, and destroyed
          // in release().
          if (blurredBitmap != null && renderScript == null) {
            renderScript = RenderScript.create(context);
            inputAllocation = Allocation.createFromBitmap(renderScript, blurredBitmap);
            outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
            blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            blurScript.setInput(inputAllocation);
          }
          // The intrinsic accepts radii in (0, 25]. Other values throw an RSRuntimeException
          // subclass, which is logged below and leaves bitmap untouched.
          blurScript.setRadius(radius);
          blurScript.forEach(outputAllocation);
          // Writes the result into bitmap in place, so getBitmap() returns the blurred pixels.
          outputAllocation.copyTo(bitmap);
        } catch (RSRuntimeException e) {
          Log.e("TattooLoadTask", "Blur failed", e);
        }
      }
      
      return true;
    }
    
    return false;
  }
  
  /**
   * Removes the last eraser path from this tattoo, keeping at least one.
   */
  public final void undo() {
    // With zero or one path nothing is removed, but the undo is still recorded in settings.
    boolean atMostOnePath = paths.size() <= 1;
    if (!atMostOnePath) {
      paths.removeLast();
    }
    if (initialized) {
      settings.appendUndoErase();
    }
  }

  /**
   * Starts a new eraser path, copied from the current one, and pushes an erase undo action.
   */
  public final void startNewPath() {
    // Drops the oldest paths first, so after the add below at most 51 paths remain.
    while (paths.size() > 50) {
      paths.removeFirst();
    }
    // Each new path starts as a copy of the current one, so it already holds every earlier circle.
    // Removing the last path in undo() restores the previous erase state. On the first call,
    // getErasePath() first adds an empty path, giving two paths.
    paths.addLast(new Path(getErasePath()));
    undoStack.add(new EraseEffect());
    
    if (initialized) {
      settings.appendSaveErase();
    }
  }

  /**
   * Returns current eraser path of this tattoo, creating an empty one if there is none.
   */
  public final Path getErasePath() {
    // Never returns null; after clearPaths() the next call creates a fresh empty path.
    if (paths.isEmpty()) {
      paths.addLast(new Path());
    }
    return (Path) paths.getLast();
  }

  /**
   * Adds eraser circle to the current path of the tattoo.
   */
  public final void addEraseCircle(float x, float y, float circleSize) {
    getErasePath().addCircle(x, y, circleSize, Path.Direction.CW);
    
    if (initialized) {
      settings.appendErase(x, y, circleSize);
    }
  }

  /**
   * Removes all paths of eraser from this tattoo.
   */
  public final void clearPaths() {
    paths.clear();
    
    if (initialized) {
      settings.appendClearErases();
    }
  }

  /**
   * Gets current mode of tattoo.
   */
  public final EffectFragment.Mode getMode() {
    return mode;
  }

  /**
   * Sets current mode of tattoo effect. Switching between move and erase mode transforms the eraser paths.
   */
  public final void setMode(EffectFragment.Mode mode) {
    // Eraser paths are kept in the coordinates of the current mode. Entering ERASE maps them by
    // matrix, and leaving ERASE maps them back by its inverse. Other transitions, or a null
    // matrix, leave them unchanged.
    if (matrix != null) {
      final Matrix transformMatrix;
      if (this.mode == EffectFragment.Mode.MOVE && mode == EffectFragment.Mode.ERASE) {
        transformMatrix = matrix;
      } else if (this.mode == EffectFragment.Mode.ERASE && mode == EffectFragment.Mode.MOVE) {
        // The inverse is written into a reused field instead of a new Matrix.
        matrix.invert(invertedMatrix);
        transformMatrix = invertedMatrix;
      } else {
        transformMatrix = null;
      }
      transformPaths(transformMatrix);
    }
    this.mode = mode;
    
    if (initialized) {
      settings.saveMode(mode);
    }
  }

  /**
   * Transforms all paths of eraser by given matrix.
   */
  public final void transformPaths(Matrix transformMatrix) {
    // A null matrix transforms nothing and records nothing.
    if (transformMatrix != null) {
      for (Path path : (LinkedList<Path>) paths) {
        path.transform(transformMatrix);
      }
      
      if (initialized) {
        settings.appendTransformAllPaths(transformMatrix);
      }
    }
  }

  private void pushUndoAction(TattooUndoAction action) {
    while (undoStack.size() > 50) {
      undoStack.removeFirst();
    }
    undoStack.addLast(action);
  }

  /**
   * Removes last effect of this tattoo and returns it. This will not change state of the tattoo.
   * 
   * @return last applied effect or null
   */
  public final TattooUndoAction popUndoAction() {
    if (!hasUndoActions()) {
      return null;
    }
    return (TattooUndoAction) undoStack.removeLast();
  }

  /**
   * Checks if the undo stack of this tattoo is not empty.
   */
  public final boolean hasUndoActions() {
    return !undoStack.isEmpty();
  }

  /**
   * Returns description of last applied effect of this tattoo for undo, or null if there is none.
   */
  public final String getUndoLabel(Context context) {
    if (undoStack.isEmpty()) {
      return null;
    }

    // Uses the context argument rather than the field, which release() sets to null.
    return context.getString(((TattooUndoAction) undoStack.getLast()).getLabelRes());
  }

  /**
   * Saves the whole current state of this tattoo to its settings.
   */
  public final void prepareForSave() {
    // Writes the whole state out by calling each setter, which persists only while initialized is
    // true. setBlur here compares the radius with itself, a difference of 0, so no blur is
    // run.
    settings.saveRestoreKey(restoreKey);
    
    setMatrix(matrix);
    setTransparency(transparency);
    setHeight(height);
    setWidth(width);
    setColors(tintColor, offsetColor);
    setContrast(contrast);
    setBrightness(brightness);
    setBlur(blurRadius);
    settings.saveMode(mode);
    settings.saveUndoList(undoStack);
  }

  /**
   * Sets new tint (multiply) and offset (add) colors of this tattoo.
   */
  public final void setColors(int mulColor, int addColor) {
    tintColor = mulColor;
    offsetColor = addColor;
    
    if (initialized) {
      settings.saveMulColor(mulColor);
      settings.saveAddColor(addColor);
    }
  }
  
  /**
   * The bitmap is either recycled directly or returned to the tattoo cache, depending on
   * recycleBitmap. RenderScript objects are destroyed with any errors ignored. The tattoo should
   * not be used afterwards.
   */
  public final void release() {
    context = null;
    
    if (bitmap != null) {
      if(recycleBitmap) {
        bitmap.recycle();
      }
      else {
        MainActivity.getTattooCache().recyclePoolItem(bitmap);
      }
    }
    if(blurredBitmap != null) {
      blurredBitmap.recycle();
      blurredBitmap = null;
    }
    if(renderScript != null) {
      try {
        renderScript.destroy();
      }
      catch(Throwable t) {}
      renderScript = null;
    }
    if(inputAllocation != null) {
      try {
        inputAllocation.destroy();
      }
      catch(Throwable t) {}
      inputAllocation = null;
    }
    if(outputAllocation != null) {
      try {
        outputAllocation.destroy();
      }
      catch(Throwable t) {}
      outputAllocation = null;
    }
    if(blurScript != null) {
      try {
        blurScript.destroy();
      }
      catch(Throwable t) {}
      blurScript = null;
    }
    
    if (initialized) {
      // Drops the saved state for this tattoo id.
      settings.clear();
    }
  }

  /**
   * Restores a tattoo from its saved settings.
   */
  public TattooEffect(Context context, int tattooId) {
    // Stays false until the end, so replaying the saved state does not write it back to settings.
    initialized = false;

    this.context = context;
    this.tattooId = tattooId;

    settings = new TattooPropertyManager(context, tattooId);
    
    this.key = settings.getName();
    this.restoreKey = settings.getRestoreKey();

    if (restoreKey.startsWith("asset=")) {
      final String fileName = restoreKey.substring(6);

      final AssetTattoo assetTattoo = new AssetTattoo(context.getAssets(), fileName, "dummyName", true, 0, false, false);
      TattooLoadTask.load(context, assetTattoo);
      this.bitmap = assetTattoo.getBitmap();
      this.recycleBitmap = assetTattoo.isLoaded();
    } else if (restoreKey.startsWith("file=")) {
      final String fileName = restoreKey.substring(5);

      final FilePicture filePicture = new FilePicture(new File(fileName), "dummyName", true, 0, false, false);
      TattooLoadTask.load(context, filePicture);
      this.bitmap = filePicture.getBitmap();
      this.recycleBitmap = filePicture.isLoaded();
    } else if (restoreKey.startsWith("resource=")) {
      final String resourceId = restoreKey.substring(9);

      final ResourcePicture resourcePicture = new ResourcePicture(Integer.parseInt(resourceId), "dummyName", true, 0, false, false);
      TattooLoadTask.load(context, resourcePicture);
      this.bitmap = resourcePicture.getBitmap();
      this.recycleBitmap = resourcePicture.isLoaded();
    } else {
      throw new IllegalArgumentException("This restoreKey is not supported");
    }

    if (bitmap == null) {
      throw new IllegalArgumentException("Bitmap cannot be restored, probably id is incorrect");
    }

    colored = settings.isColored();
    // initialized is still false, so replayed path changes on this object are not appended to
    // settings again.
    settings.replayPaths(this);
    matrix = settings.getMatrix();
    transparency = settings.getTransparency();
    height = settings.getHeight();
    width = settings.getWidth();
    tintColor = settings.getMulColor();
    offsetColor = settings.getAddColor();
    contrast = settings.getContrast();
    brightness = settings.getBrightness();
    blurRadius = settings.getBlur();
    
    // Blurs the freshly loaded bitmap, measured against the default radius 0.01. A saved 5.0 is
    // applied, but a saved 0.2 is within 0.3 of the default and is not.
    applyBlur(blurRadius, 0.01f);
    
    mode = settings.getMode();
    undoStack = settings.getUndoList();    
    
    // From here on, setters persist their values again.
    initialized = true;
  }
}
