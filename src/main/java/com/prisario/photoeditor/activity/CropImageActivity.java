package com.prisario.photoeditor.activity;

/**
 * CropActivity under the second name that the crop panel checks for.
 */
public class CropImageActivity extends CropActivity {
}
