package colorpicker;

import com.prisario.photoeditor.view.ColorPickerView;

/**
 * Told when a colour picking ends on the picture, with the colour picked.
 */
public interface OnColorPickedListener {
    void onColorPicked(ColorPickerView colorPicker, int selectedColor);
}
