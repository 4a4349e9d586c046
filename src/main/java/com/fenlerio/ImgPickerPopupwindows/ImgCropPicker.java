package com.fenlerio.ImgPickerPopupwindows;

/**
 * 选图裁剪弹窗。评价界面只声明了该类型的字段，选图用的是 NewImgCropPicker。
 */
public class ImgCropPicker {
}
