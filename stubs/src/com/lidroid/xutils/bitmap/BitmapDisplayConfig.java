// Stand-in for xUtils 2: display settings handed to BitmapLoadCallBack.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
