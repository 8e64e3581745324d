/*
 * Draws the canvas's off-screen bitmap to a GL surface once per frame. The constructor fills three
 * direct buffers with a fixed 1024-by-1024 quad, its texture coordinates and its indices. Each
 * onDrawFrame has the canvas paint, uploads the bitmap as a new texture, draws the quad under an
 * orthographic projection and deletes the texture again. It relies on onSurfaceCreated having
 * selected the projection matrix.
 */
package javax.microedition.ui;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GameRenderer implements GLSurfaceView.Renderer {
	private long lastFrameTime;
	private GLSurfaceView surfaceView;
	private FloatBuffer vertexBuffer, texCoordBuffer;
	private ShortBuffer indexBuffer;
	/**
	 * One-slot array shared by glGenTextures and glDeleteTextures, so the id made in loadTexture
	 * is the one deleted at the end of onDrawFrame.
	 */
	private int[] textureIds;
	private int textureId;
	final GameSurfaceView view;

	public GameRenderer(final GameSurfaceView gameView, GLSurfaceView surfaceView) {
		this.view = gameView;
		textureIds = new int[1];

		this.surfaceView = surfaceView;

		// 32 bytes hold 8 four-byte floats, an x,y pair for each of four corners. GL reads the
		// memory directly, so native byte order is required.
		ByteBuffer vbb = ByteBuffer.allocateDirect(32);
		vbb.order(ByteOrder.nativeOrder());
		vertexBuffer = vbb.asFloatBuffer();

		float[] vcoords = new float[8];
		vcoords[0] = 0;
		vcoords[1] = 0;
		vcoords[2] = 1024;
		vcoords[3] = 0;
		vcoords[4] = 0;
		vcoords[5] = 1024;
		vcoords[6] = 1024;
		vcoords[7] = 1024;
		vertexBuffer.put(vcoords);

		ByteBuffer ibb = ByteBuffer.allocateDirect(12);
		ibb.order(ByteOrder.nativeOrder());
		indexBuffer = ibb.asShortBuffer();

		short[] indices = new short[6];
		indices[0] = 0;
		indices[1] = 1;
		indices[2] = 2;
		indices[3] = 1;
		indices[4] = 2;
		indices[5] = 3;

		indexBuffer.put(indices);

		ByteBuffer tbb = ByteBuffer.allocateDirect(32);
		tbb.order(ByteOrder.nativeOrder());
		texCoordBuffer = tbb.asFloatBuffer();

		float[] texcoords = new float[8];
		// t runs opposite to y: the corners at y 0 get t 1 and those at y 1024 get t 0.
		texcoords[0] = 0;
		texcoords[1] = 1;
		texcoords[2] = 1;
		texcoords[3] = 1;
		texcoords[4] = 0;
		texcoords[5] = 0;
		texcoords[6] = 1;
		texcoords[7] = 0;
		texCoordBuffer.put(texcoords);

		// put() leaves each position at the end of its data, and GL reads from the current
		// position, so each buffer is rewound to 0.
		indexBuffer.position(0);
		vertexBuffer.position(0);
		texCoordBuffer.position(0);
	}

	public int loadTexture(GL10 gl) {
		// Makes a new texture from the canvas buffer's current bitmap and returns its id.
		// onDrawFrame deletes it after drawing, so the whole bitmap is uploaded again every frame.
		Bitmap bmp = view.canvas.getBuffer().getBitmap();
		gl.glGenTextures(1, textureIds, 0);
		int textureId = textureIds[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		// Create Linear Filtered Texture
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);
		return textureId;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (view.showFps) {
			long currentTime = System.currentTimeMillis();
			long duration = currentTime - lastFrameTime;
			// Integer division: a 16 ms frame reads as 62. On the first frame lastFrameTime is
			// still 0, so the reading is 0; so is a frame in the same millisecond as the last.
			long fps = duration > 0 ? 1000 / duration : 0;
			view.canvas.paintDemo(fps);
			lastFrameTime = currentTime;
		} else {
			view.canvas.paintDemo(0);
		}
		// Comes after paintDemo, so the texture holds what was just drawn.
		textureId = loadTexture(gl);
		// glOrthof multiplies onto the current matrix, so it is reset first; otherwise the
		// projections would pile up frame after frame.
		gl.glLoadIdentity();
		// Only x 0 to 640 and y 498 to 1024 of the quad are visible, which is s 0 to 0.625 and t 0
		// to about 0.514 (1 - 498/1024) of the texture.
		gl.glOrthof(0, 640, 498, 1024, 1, -1);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
		// As a strip, the six indices give triangles 0-1-2 and 1-2-3, which cover the quad; the
		// triangles between them repeat vertices and cover no area.
		gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 6, GL10.GL_UNSIGNED_SHORT,
				indexBuffer);
		gl.glDeleteTextures(1, textureIds, 0);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Log.d("GLSurfaceViewTest", "surface changed: " + width + "x" + height);
		// The viewport takes the view's current size, not the width and height passed in.
		gl.glViewport(0, 0, surfaceView.getWidth(), surfaceView.getHeight());
	}

// This method is called once by the GLSurfaceView render thread when the surface is created or recreated
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Log.d("GLSurfaceViewTest", "surface created");
		gl.glDisable(GL10.GL_BLEND);       //Turn Blending Off

		gl.glDisable(GL10.GL_LIGHTING);
		gl.glDisable(GL10.GL_CULL_FACE);
		gl.glDisable(256);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glViewport(0, 0, surfaceView.getWidth(), surfaceView.getHeight());
		gl.glMatrixMode(GL10.GL_PROJECTION);
	}
}
