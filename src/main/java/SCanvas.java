/*
 * A ten-digit puzzle is drawn on a 120×120 off-screen image and copied to the centre of the
 * screen. Each digit runs 0 to 9, and the player moves a cursor and adds or subtracts one from the
 * two neighbours of its cell, with wrap at both ends. run loads the images, adds START, shows the
 * title, then repaints every 100 ms; paint does both the game step and the drawing. Key handlers
 * only set movX or flgFire, which paint applies on the next frame. commandAction scrambles the row
 * and starts play, and the puzzle is cleared once the row reads 0 to 9 in order.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SCanvas extends Canvas implements Runnable, CommandListener {
	private static Random rand = new Random();
	/**
	 * While this is 'R', paint returns at once, so it never touches graOff or images before run
	 * has loaded them.
	 */
	private static char scene = 'R';			// ゲームの「状態」（R:初期 T:タイトル P:プレイ中 M:クリア）
	private static int score;					// 現状でのスコア
	private static Image imgCsr1, imgCsr2, imgCsr3;		// 「自機」：1マス左・自身・1マス右
	private static Image [] imgNumber = new Image[10];	// 「数字」0〜9
	private static int chrX;		// 自機Ｘ座標
	/**
	 * Set to -1 or +1 by a key, then applied and reset to 0 by the next paint.
	 */
	private static int movX;		// 自機の移動処理
	/**
	 * Keys set this only while it is 0, so at most one press is applied per frame.
	 */
	private static int flgFire;		// 攻撃フラグ（+1:加算 -1:減算）
	private static int waitCnt;		// フレームごとのカウント値
	private static int [] eneY = new int[10];	// （未使用）
	/**
	 * Each value must stay in 0–9 because it indexes imgNumber; game_addNumber_sub keeps it there.
	 */
	private static int [] numList = new int[10];// 左から順番に、数値を記録
	private static Image imgTitle;	// 「スタート画面」
	private static Image imgOff;	// 「オフスクリーンバッファ」(120×120)
	private static Graphics graOff;	// オフスクリーン描画用

	// --------------------------------------------------------------------------------
	//	スレッド処理
	// --------------------------------------------------------------------------------
	public void run() {
		try {
			// オフスクリーンの生成
			imgOff = Image.createImage(120, 120);
			graOff = imgOff.getGraphics();

			// 画像の読み込み
			imgCsr1 = Image.createImage("/csr1.png");
			imgCsr2 = Image.createImage("/csr2.png");
			imgCsr3 = Image.createImage("/csr3.png");
			imgTitle = Image.createImage("/title.png");
			imgNumber[0] = Image.createImage("/a0.png");
			imgNumber[1] = Image.createImage("/a1.png");
			imgNumber[2] = Image.createImage("/a2.png");
			imgNumber[3] = Image.createImage("/a3.png");
			imgNumber[4] = Image.createImage("/a4.png");
			imgNumber[5] = Image.createImage("/a5.png");
			imgNumber[6] = Image.createImage("/a6.png");
			imgNumber[7] = Image.createImage("/a7.png");
			imgNumber[8] = Image.createImage("/a8.png");
			imgNumber[9] = Image.createImage("/a9.png");

			//コマンドの登録＆リスナの登録（自身に投げる）
			addCommand(new Command("START", Command.SCREEN, 0));
			// START is added only after graOff exists, so commandAction always finds it set.
			setCommandListener(this);

			// スタート画面へ
			scene = 'T';

			// スレッドによる画面描画（発生器
			for(;;) {
				// Any exception, such as a failed image load, ends run silently; if it comes
				// before the title scene is set, the screen stays blank.
				repaint();
				Thread.sleep(100);
			}
		} catch (Exception e) {}
	}

	// 実際の再描画処理：非同期化される可能性あり
	public synchronized void paint(Graphics g) {
		int x, y;

		if (scene == 'R') return;		// 真っ白（初期状態）

		if (scene == 'P') {
			// --------------------------------------------------------------------------------
			//	ゲーム処理
			// --------------------------------------------------------------------------------
			// カウントを進める
			waitCnt ++;
				 if (score < 80)	x = 10 - score/10;
			else 					x =  2;
			// 移動がある場合は、自機の移動処理
			if (movX != 0) {
				chrX += movX;
				// Left from column 0 goes to 9, and right from 9 goes to 0.
				if (chrX < 0)chrX = 9; else if (chrX >= 10)chrX = 0;
				movX = 0;
			}
			// フラグがセットされていたら、攻撃処理
			if (flgFire != 0) {
				// 着弾処理
				game_addNumber(chrX, flgFire);
			}
			flgFire = 0;
			// 全ての数字が0〜9の順に並んだらクリア
			for (x = 0; x < 10; x ++) {
				// The loop leaves x at 10 only if every numList[x] equals x.
				if (numList[x] != x) break;
			}
			if (x >= 10) {
				scene = 'M';
			}
		}

		// --------------------------------------------------------------------------------
		//	「シーン」ごとに、必要な表示を行う
		// --------------------------------------------------------------------------------
		// 数字のバーを書き換える
		// 背景
		graOff.setColor(0x000000);
		// Only the 40–80 band is cleared each frame, and the title scene then paints over the
		// whole image.
		graOff.fillRect(0, 40, 120, 40);
		// 数字
		graOff.setColor(0xffffff);
		for (int j = 0; j < 10; j++) {
			graOff.drawImage(imgNumber[numList[j]], j * 12, 40, Graphics.LEFT | Graphics.TOP);
		}
		// 自機
		x = chrX*12 - 12; if (x < 0 ) x = 108;
		// Neighbour columns wrap: chrX 0 gives x = -12, so 108, and y = 12; chrX 9 gives x = 96
		// and y = 0.
		y = chrX*12 + 12; if (chrX >= 9) y = 0;
		graOff.drawImage(imgCsr1,          x, 65, Graphics.LEFT | Graphics.TOP);
		graOff.drawImage(imgCsr2, chrX * 12, 65, Graphics.LEFT | Graphics.TOP);
		graOff.drawImage(imgCsr3,          y, 65, Graphics.LEFT | Graphics.TOP);
		if (scene == 'T' || scene == 'M') {
			if (scene == 'T') {
				// オフスクリーンを、黒く塗りつぶし
				graOff.setColor(0x000000); graOff.fillRect( 0, 0, 120, 120);
				// オープニング画像の貼り付け
				graOff.drawImage(imgTitle, 0, 20, Graphics.LEFT | Graphics.TOP);
			} else if (scene == 'M') {
				// クリアメッセージの表示
				graOff.setColor(0xff00ff);
				graOff.drawString("Congratulations!", 60, 80, Graphics.TOP | Graphics.HCENTER);
			}
		}
		// --------------------------------------------------------------------------------
		//	 オフスクリーンの中身を、表示画面にコピー
		//	 （画面中央に表示）
		// --------------------------------------------------------------------------------
		g.drawImage(imgOff, (getWidth() - 120) >> 1, (getHeight() - 120) >> 1, Graphics.LEFT | Graphics.TOP);
	}

	// --------------------------------------------------------------------------------
	//	 [impl]KeyListeners
	// --------------------------------------------------------------------------------
	protected synchronized void keyPressed(int keyCode) { keyRepeated(keyCode); }
	protected synchronized void keyRepeated(int keyCode) {
		int n;
		// While a fire is pending, every key, moves included, is ignored until paint clears it.
		if (scene == 'P' && flgFire == 0) {
			// 横移動（ＬＥＦＴ/Ｒ_ＡＲＲＯＷ）
			n = super.getGameAction(keyCode);
			if (n == Canvas.LEFT  ||  keyCode == '4') {
				movX = -1;
			} else if (n == Canvas.RIGHT  ||  keyCode == '6') {
				movX = 1;
			} else if (n == Canvas.DOWN  ||  keyCode == '2') {	// 攻撃（減算）
				flgFire = -1;
			} else if (n == Canvas.UP  ||  keyCode == '8') {	// 攻撃（加算）
				flgFire = 1;
			}
		}
	}

	// --------------------------------------------------------------------------------
	//	 CommandListeners
	// --------------------------------------------------------------------------------
	// 1種類のコマンドしかないので、ｃの判断は省略（START＝ゲーム開始）
	public synchronized void commandAction(Command c, Displayable d) {
		// オフスクリーンを、黒く塗りつぶし
		graOff.setColor(0x000000); graOff.fillRect( 0, 0, 120, 120);
		// 状態の初期化など
		score = 0; chrX = 1; movX = 0; flgFire = 0; waitCnt = 0;
		for (int i = 0; i < 10; i ++) {
			numList[i] = i;
		}
		for (int i = 0; i < 10; i ++) {
			// >>> 1 clears the sign bit so % 10 gives 0–9. Each +1 step can be undone by a -1 at
			// the same spot, so the scrambled row can always be solved.
			game_addNumber((rand.nextInt() >>> 1) % 10, 1);
		}
		scene = 'P';
	}

	// --------------------------------------------------------------------------------
	//	 数字処理
	//	描画処理とロジック処理をわかりやすく分離
	// --------------------------------------------------------------------------------
	// 横に10項目の数値が並んでいるので、指定位置の両隣（端はループ）に加算処理を行う
	public synchronized void game_addNumber(int pos, int delta) {
		// For pos 0 this changes numList[9] and numList[1]; the cell at pos itself never changes.
		if (pos - 1 < 0 ) {
			numList[9] = game_addNumber_sub(numList[9], delta);
		} else {
			numList[pos - 1] = game_addNumber_sub(numList[pos - 1], delta);
		}
		if (pos + 1 >= 10) {
			numList[0] = game_addNumber_sub(numList[0], delta);
		} else {
			numList[pos + 1] = game_addNumber_sub(numList[pos + 1], delta);
		}
	}
	// 数値計算のロジック（0〜9でループ）
	public synchronized int game_addNumber_sub(int base, int delta) {
		// delta is only ±1 here, so one wrap is enough: 9 + 1 gives 0 and 0 - 1 gives 9.
		int n = base + delta;
		if (n >= 10) {
			n -= 10;
		}
		if (n < 0) {
			n += 10;
		}
		return n;
	}
}
