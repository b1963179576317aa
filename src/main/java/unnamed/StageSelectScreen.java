/*
 * Shows the route map with a circle for each unlocked stage, lines joining consecutive stages, and
 * a star plus terrain name on the selected one. Keys 8 and 9 cycle the selection, keys 1 or 3
 * start GameScreen at it, and key 2 returns to MainMenu. The constructor reads the unlocked count,
 * lives and energy from the record store, and saveStage writes them back. All of this state is
 * static and shared with other screens.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class StageSelectScreen extends BaseScreen {

	public StageSelectScreen(SceneCanvas engine) {
		super("RouteScreen", engine);
		try {
			RecordStore rs;
			// The store is created if absent. Records 1, 2 and 3 each hold one byte: the unlocked
			// stage count, the lives and the energy, in the order saveStage adds them.
			if ((rs = RecordStore.openRecordStore("GarciaStagev02",
					true)) == null) {
				return;
			} else {
				// An empty store leaves the defaults, with stageMax at 1.
				if (rs.getNumRecords() > 0) {

					StageSelectScreen.stageMax = rs.getRecord(1)[0];
					GameScreen.setLives(rs.getRecord(2)[0]);
					Fighter.setEnergy(rs.getRecord(3)[0]);
					System.out.println("RouteScreen load stageMax = "
							+ StageSelectScreen.stageMax);
				}
				rs.closeRecordStore();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		selectedStage = 0;
	}

	public final void load() {

		// An out-of-range selection falls back to the last unlocked stage.
		if (selectedStage < 0 || selectedStage >= stageMax) {
			selectedStage = stageMax - 1;
		}

		try {
			this.bgImage = Image.createImage("/b.png");
			this.mapImage = Image.createImage("/r.png");
			this.starImage = Image.createImage("/star.png");
		} catch (Exception ex2) {
			ex2.printStackTrace();
		}
	}

	public final void handleKey(int keyCode) {
		switch (keyCode) {
		case 1:
		case 3:
			GameScreen.levelIndex = selectedStage;
			GameScreen.firstLoad = true;
			goTo("GameScreen");
			break;
		case 8:
			// Both directions wrap around. Example: with stageMax 3, key 8 from 2 gives 0, and key
			// 9 from 0 gives (0+3-1)%3 = 2. Adding stageMax first keeps the operand non-negative.
			selectedStage = (selectedStage + 1) % stageMax;
			break;
		case 9:
			selectedStage = ((selectedStage + stageMax) - 1) % stageMax;
			break;
		case 2: // 取消按键
			goTo("MainMenu");
			break;
		}
	}

	public final void releaseKey(int keyCode) {
	}

	public final void unload() {
		this.bgImage = null;
		this.mapImage = null;
		this.starImage = null;
	}

	public final void update() {
	}

	public final void paint(Graphics g) {
		g.drawImage(this.bgImage, 0, 0, 0);
		// The map is centred vertically, and every stage coordinate is shifted by the same offset.
		int yOffset = (screenHeight - this.mapImage.getHeight()) / 2;
		g.drawImage(this.mapImage, 0, yOffset, 0);
		// 标注关卡
		g.setColor(0x00FFFFFF);
		int oldX = 0, oldY = 0;
		g.setFont(Fonts.smallFont);
		// Only unlocked stages are drawn. stageMax has to stay within the five entries of
		// stagePositions.
		for (int i = 0; i < stageMax; i++) {
			// 画点
			g.drawArc(stagePositions[i][0] - 3, stagePositions[i][1] - 3 + yOffset, 6, 6, 0, 360);
			if (i > 0) {// 关联路线
				g.drawLine(stagePositions[i - 1][0], stagePositions[i - 1][1] + yOffset,
						stagePositions[i][0], stagePositions[i][1] + yOffset);
			}
		}
		// The star is placed 5 px up and left of the selected point, and the terrain name 5 px
		// down and right.
		g.drawImage(this.starImage, stagePositions[selectedStage][0] - 5,
				stagePositions[selectedStage][1] - 5 + yOffset, 0);
		g.drawString(GameText.terrainNames[selectedStage],
				stagePositions[selectedStage][0] + 5,
				stagePositions[selectedStage][1] + 5 + yOffset, 0);
		g.setColor(0x00FFFFFF);
		// 底端标注
		g.drawString("开始", 10, screenHeight - 10, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString("返回", screenWidth - 10, screenHeight - 10, Graphics.BOTTOM | Graphics.RIGHT);
	}

	public static final int getStageMax() {
		return stageMax;
	}

	/**
	 * Sets stageMax and then stores it together with the current lives and energy.
	 */
	public static final void saveStage(byte stageMax) {
		StageSelectScreen.stageMax = stageMax;
		try {
			RecordStore rs;
			if ((rs = RecordStore.openRecordStore("GarciaStagev02", true)) == null) {
				return;
			} else {
				int i = rs.getNumRecords();
				byte[] raw = new byte[1];
				// A fresh store receives three appended records. Later saves overwrite records 1
				// to 3 in place.
				if (i == 0) {
					raw[0] = StageSelectScreen.stageMax;
					i = rs.addRecord(raw, 0, raw.length);
					raw[0] = GameScreen.getLives();
					i = rs.addRecord(raw, 0, raw.length);
					raw[0] = Fighter.getEnergy();
					i = rs.addRecord(raw, 0, raw.length);
				} else {
					raw[0] = StageSelectScreen.stageMax;
					rs.setRecord(1, raw, 0,
							raw.length);
					raw[0] = GameScreen.getLives();
					rs.setRecord(2, raw, 0,
							raw.length);
					raw[0] = Fighter.getEnergy();
					rs.setRecord(3, raw, 0,
							raw.length);
				}
				System.out.println("RouteScreen save stageMax = "
						+ StageSelectScreen.stageMax);
				rs.closeRecordStore();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clamps an out-of-range index to the last unlocked stage.
	 */
	public static final void setStage(int selectedStage) {
		StageSelectScreen.selectedStage = (selectedStage < 0 || selectedStage >= stageMax ? stageMax - 1
				: selectedStage);
	}

	
	private Image bgImage;
	private Image mapImage;
	private Image starImage;

	/**
	 * Number of unlocked stages, stored and loaded as one byte.
	 */
	private static byte stageMax = 1;
	private static int selectedStage;

	/**
	 * Pixel position of each stage point on the map image, before the vertical centring offset is
	 * added.
	 */
	private final static int[][] stagePositions = { { 198, 77 }, { 159, 124 },
			{ 112, 91 }, { 44, 102 }, { 44, 51 } };
}
