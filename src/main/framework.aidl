parcelable android.content.ComponentName;
parcelable android.content.Intent;
parcelable android.graphics.Bitmap;
parcelable android.net.wifi.WifiConfiguration;
parcelable android.os.Bundle;
parcelable android.view.KeyEvent;
parcelable android.view.MotionEvent;
