/*
 * Crops a bitmap in a square ClipSquareImageView and hands the result back through static fields
 * rather than through the result intent. The caller stores the source in myBitmap before
 * launching, and after result code 4005 it can read the cropped image from cutBitmap. The two
 * static helpers turn a stream into bytes and bytes into a bitmap.
 */
package com.mivoria.z1.mine.personcenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.mivoria.z1.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class CutImageViewActivity extends AppCompatActivity {
    /**
     * Static, so it outlives this activity and keeps whatever was last cropped, including null
     * after a failed clip.
     */
    public static Bitmap cutBitmap;
    public static Bitmap myBitmap;
    private ClipSquareImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_image_view);
        imageView = (ClipSquareImageView) findViewById(R.id.clipSquareIV);
        // With no source bitmap, the view keeps its layout content.
        if (myBitmap != null) {
            imageView.setImageBitmap(myBitmap);
        }
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CutImageViewActivity.this.finish();
            }
        });
        findViewById(R.id.doneBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               cutBitmap = imageView.clip();//裁剪后的图片
                // When clip returns null, no result is set, so the caller sees code 4005 only on
                // success; the screen closes either way.
                if( cutBitmap != null){
                    setResult(4005);
                }else {
                    Toast.makeText(CutImageViewActivity.this, "图片有误", Toast.LENGTH_SHORT).show();
                }
                CutImageViewActivity.this.finish();
            }
        });
    }

    /**
     * Returns null for null bytes; opts is optional and is passed to the decoder only when given.
     */
    public static Bitmap getPicFromBytes(byte[] bytes,
            BitmapFactory.Options opts) {
        if (bytes != null)
            if (opts != null) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
                        opts);
            } else {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        return null;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams; an
     * empty stream yields an empty array.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;
    }
}
