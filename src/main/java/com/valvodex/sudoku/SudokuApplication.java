/*
 * Adapts the generic application for Sudoku: it maps generic activity and fragment classes to
 * Sudoku subclasses at start-up, computes a puzzle's completion fraction, draws small and large
 * puzzle thumbnails, and installs four bundled volumes. Progress and thumbnails follow the same
 * route: the puzzle XML and save XML are parsed with SAX into SudFormatData and SudFormatSave,
 * then loaded into a SudModelBoard, which is queried for cells, blocks and values. Each built-in
 * volume is reused from the shared volumes family unless it looks outdated, in which case it is
 * refilled from assets. The four volumes are then passed in a fixed order to orderBuiltinVolumes.
 */
package com.valvodex.sudoku;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.valvodex.generic.GenAppUtils;
import com.valvodex.generic.GenGraphicUtils;
import com.valvodex.generic.GenHelpActivity;
import com.valvodex.generic.GenInAppPurchaseManager;
import com.valvodex.generic.GenPuzzleActivity;
import com.valvodex.generic.GenPuzzlesBonusListFragment;
import com.valvodex.generic.GenPuzzlesListFragment;
import com.valvodex.generic.GenSettingsActivity;
import com.valvodex.generic.GenVolumesManager;
import com.valvodex.generic.GenericApplication;
import com.valvodex.generic.Log;
import com.valvodex.generic.model.GenModelPosition;
import com.valvodex.sudoku.format.SudFormatData;
import com.valvodex.sudoku.format.SudFormatSave;
import com.valvodex.sudoku.model.SudModelBoard;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Sudoku application class.
 * <p/>
 * This class extends GenericApplication, adding built-in volumes and puzzle thumbnails.
 */
public class SudokuApplication extends GenericApplication {


	/**
	 * Application's resources initialization.
	 * <p/>
	 */
	@Override
	protected void appInitialize() {

		// Each generic class name is keyed to its Sudoku subclass. The map is filled before
		// super.appInitialize() runs.
		concreteClasses.put(GenPuzzleActivity.class.getName(), SudPuzzleActivity.class);
		concreteClasses.put(GenSettingsActivity.class.getName(), SudSettingsActivity.class);
		concreteClasses.put(GenHelpActivity.class.getName(), SudHelpActivity.class);
		concreteClasses.put(GenPuzzlesListFragment.class.getName(), SudPuzzlesListFragment.class);
		concreteClasses.put(GenPuzzlesBonusListFragment.class.getName(), SudPuzzlesBonusListFragment.class);

		// init super
		super.appInitialize();

		// synchronize in-app purchase catalog
		GenInAppPurchaseManager.getSharedManager().synchronizeCatalog();

	}

	/**
	 * Returns the fraction of counted cells that are solved, from 0 to 1. Any parse failure gives
	 * 0, and a board reporting itself solved gives 1 without counting. A cell is counted only if
	 * its solution value is above zero. For example, 30 solved out of 50 counted cells gives 0.6.
	 */
	@Override
	public float calculatePuzzleProgress(String puzzleXml, String saveXml) {

		// parse puzzle xml
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp;
		SudFormatData data = null;
		SudFormatSave save = null;
		try {

			// One parser instance is reused for both documents, and each parse fills its own
			// handler object.
			sp = spf.newSAXParser();
			InputSource inputSource = new InputSource(new StringReader(puzzleXml));
			data = new SudFormatData();
			sp.parse(inputSource, data);

			// parse save xml
			inputSource = new InputSource(new StringReader(saveXml));
			save = new SudFormatSave();
			sp.parse(inputSource, save);

		}
		catch (Exception e) {

			// An exception from either parse, malformed XML included, reports no progress instead
			// of propagating.
			return 0;

		}

		// initialize board model
		SudModelBoard board = new SudModelBoard();
		board.init(data, save);

		if (board.getIsSolved()) {

			return 1;

		}

		// calculate solved count
		int solvedCount = 0;
		int totalCount = 0;
		for (int i = 0; i < board.getCellsCount(); i++) {

			if (board.getCellSolution(i).intValue() <= 0) {

				continue;

			}
			else {

				totalCount++;
				if (board.getIsCellSolved(i)) {
					solvedCount++;
				}

			}

		}
		// totalCount is cast to float so the division yields a fraction; integer division would
		// truncate anything below 1 to 0.
		return solvedCount / (float)totalCount;

	}

	/**
	 * Render puzzle thumbnail.
	 *
	 * @param c         Canvas
	 * @param board     Board model
	 * @param cellSize  Cell size in thumbnail
	 * @param scale     Display density
	 * @param offset    Thumbnail offset
	 * @param variant   Puzzle variant
	 * @param isLarge   Whether the large thumbnail is drawn
	 */
	private void drawThumbnail(Canvas c, SudModelBoard board, float cellSize, float scale, float offset,
							   String variant, boolean isLarge) {


		// Colors

		int colorGrid = Color.rgb(216, 216, 216);
		int colorCell = Color.rgb(228, 213, 193);
		int colorDiagonal = Color.rgb(154, 119, 67);

		// Draw special

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		// Special cells are filled as whole squares first, so the dots, grid lines, borders and
		// digits drawn later sit on top. Each rect is rounded to integer pixels before filling.
		paint.setColor(colorCell);
		paint.setStyle(Paint.Style.FILL);
		for (Integer special : board.getSpecialCells()) {

			// calculate cell rect
			GenModelPosition pos = board.getCellPosition(special);
			PointF curpos = new PointF(offset + pos.getCol() * cellSize, offset + pos.getRow() * cellSize);
			RectF rect = new RectF(curpos.x, curpos.y, curpos.x + cellSize, curpos.y + cellSize);
			Rect rounded = new Rect();
			rect.round(rounded);
			c.drawRect(rounded, paint);

		}

		// Draw diagonal

		int dotsPerCell = board.getValuesCount() < 9 ? 6 : 5;
		// Each cell is split into dotsPerCell steps: 6 when the board has fewer than 9 values,
		// otherwise 5. Each dot is 70% of a step across. For a 10px cell with 5 steps, the step is
		// 2px and the dot is 1.4px.
		float dotSpace = cellSize / dotsPerCell;
		float dotSize = dotSpace * 0.7f;
		paint.setColor(colorDiagonal);
		paint.setStyle(Paint.Style.FILL);
		for (int diagonal: board.getBlocksMap().getBlocksByType(SudModelBoard.SUD_BLOCK_DIAGONAL)) {

			// determine diagonal direction
			ArrayList<Integer> cellsIndexes = board.getBlocksMap().getBlockCellsByIndex(diagonal);
			GenModelPosition first = board.getCellPosition(cellsIndexes.get(0));
			GenModelPosition last = board.getCellPosition(cellsIndexes.get(cellsIndexes.size() - 1));
			// reverse is true when column and row change in opposite directions between the first
			// and last cell. Top-right to bottom-left is one case, and bottom-left to top-right is
			// the other. Such diagonals are dotted right to left.
			boolean reverse = (first.getCol() > last.getCol()) ^ (first.getRow() > last.getRow());

			// draw diagonal
			for (Integer cell : cellsIndexes) {

				// get cell position
				GenModelPosition pos = board.getCellPosition(cell);
				// p starts at the cell's top-left corner. A normal diagonal steps down and to the
				// right from there.
				PointF p = new PointF(offset + pos.getCol() * cellSize, offset + pos.getRow() * cellSize);

				// prepare start point
				if (reverse) {

					// A reversed diagonal starts one step in from the right edge and one dot size
					// down, then steps down and to the left.
					p.x += cellSize - dotSpace;
					p.y += dotSize;

				}

				// draw dots
				for (int i = 0; i < dotsPerCell; i++) {

					// Dot centres are truncated to whole pixels. After each dot the point moves
					// one step sideways and one step down, so the dots cross the cell from corner
					// to corner.
					c.drawCircle((int)p.x, (int)p.y, dotSize / 2, paint);
					if (reverse) {

						p.x -= dotSpace;

					}
					else {

						p.x += dotSpace;

					}
					p.y += dotSpace;

				}

			}

		}

		// Draw grid lines

		// set paint for grid lines
		Paint insidePaint = new Paint();
		insidePaint.setStyle(Paint.Style.STROKE);
		// The inner line width is scale/3 capped at 1, so it never exceeds 1px. Below 1, the
		// stroke stays at 1px and the colour is derived from colorGrid through
		// makeGrayColorLighter with that fraction. At density 1.5 the fraction is 0.5, and from
		// density 3 upward the plain grid colour is used.
		float thickness = Math.min(1, scale / 3);
		if (thickness < 1) {

			insidePaint.setStrokeWidth(1);
			insidePaint.setColor(GenGraphicUtils.makeGrayColorLighter(colorGrid, thickness, 200));

		}
		else {

			insidePaint.setStrokeWidth(thickness);
			insidePaint.setColor(colorGrid);

		}

		// prepare array with lines endpoints
		ArrayList<GenModelPosition> lines = new ArrayList<GenModelPosition>();
		// lines holds pairs of endpoints. For every row block, then every column block, the first
		// and last cell positions are appended, so entries 2k and 2k+1 form one segment.
		for (int row : board.getBlocksMap().getBlocksByType(SudModelBoard.SUD_BLOCK_ROW)) {

			ArrayList<Integer> cellsIndexes = board.getBlocksMap().getBlockCellsByIndex(row);
			GenModelPosition s = board.getCellPosition(cellsIndexes.get(0));
			GenModelPosition e = board.getCellPosition(cellsIndexes.get(cellsIndexes.size() - 1));
			lines.add(s);
			lines.add(e);

		}
		for (int col : board.getBlocksMap().getBlocksByType(SudModelBoard.SUD_BLOCK_COL)) {

			ArrayList<Integer> cellsIndexes = board.getBlocksMap().getBlockCellsByIndex(col);
			GenModelPosition s = board.getCellPosition(cellsIndexes.get(0));
			GenModelPosition e = board.getCellPosition(cellsIndexes.get(cellsIndexes.size() - 1));
			lines.add(s);
			lines.add(e);

		}

		// draw grid lines
		float x1, y1, x2, y2;
		Path gridPath = new Path();
		// Endpoints are top-left corners of cells, so the far end is pushed one cellSize further
		// to reach that cell's outer edge. Equal rounded x values mean a vertical segment, which
		// is extended in y; any other segment is extended in x. For example, a row from column 0
		// to column 8 with cellSize 10 and offset 1 spans x from 1 to 91.
		for (int i = 0; i < lines.size(); i += 2) {

			GenModelPosition s = lines.get(i);
			GenModelPosition e = lines.get(i + 1);
			x1 = offset + s.getCol() * cellSize;
			y1 = offset + s.getRow() * cellSize;
			x2 = offset + e.getCol() * cellSize;
			y2 = offset + e.getRow() * cellSize;
			if (Math.round(x1) == Math.round(x2)) {

				if (y1 < y2) {
					y2 += cellSize;
				}
				else {
					y1 += cellSize;
				}

			}
			else {

				if (x1 < x2) {
					x2 += cellSize;
				}
				else {
					x1 += cellSize;
				}

			}
			gridPath.moveTo((int)x1, (int)y1);
			gridPath.lineTo((int)x2, (int)y2);

		}
		c.drawPath(gridPath, insidePaint);

		// prepare paint for border lines
		Paint borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		// The box border width is half the density with no upper cap. Below 1 it stays at 1px and
		// the colour comes from black through makeGrayColorLighter. At density 3 borders are 1.5px
		// wide.
		thickness = scale / 2;
		if (thickness < 1) {

			borderPaint.setStrokeWidth(1);
			borderPaint.setColor(GenGraphicUtils.makeGrayColorLighter(Color.BLACK, thickness, 90));

		}
		else {

			borderPaint.setStrokeWidth(thickness);
			borderPaint.setColor(Color.BLACK);

		}

		// draw border
		HashSet<Integer> boxes = board.getBlocksMap().getBlocksByType(SudModelBoard.SUD_BLOCK_BOX);
		// All box outlines are collected in one path and stroked once after the loop.
		Path borderPath = new Path();
		for (int box : boxes) {

			ArrayList<Integer> cellsIndexes = board.getBlocksMap().getBlockCellsByIndex(box);
			HashSet<GenModelPosition> cells = new HashSet<GenModelPosition>(cellsIndexes.size());
			for (Integer i : cellsIndexes) {

				cells.add(board.getCellPosition(i));

			}

			// outline of the first polygon only
			PointF offsetPoint = new PointF(offset, offset);
			ArrayList<ArrayList<PointF>> outlines = GenGraphicUtils.getPolygonsOutline(cells, cellSize, offsetPoint);
			ArrayList<PointF> poly = outlines.get(0);
			// The path starts at the outline's last point, so the loop that follows also draws the
			// closing edge back to the first point.
			PointF start = poly.get(poly.size() - 1);
			borderPath.moveTo((int)start.x, (int)start.y);
			for (PointF p : poly) {

				borderPath.lineTo((int)p.x, (int)p.y);

			}

		}
		c.drawPath(borderPath, borderPaint);

		// Draw values

		Typeface typeface = Typeface.create("Arial", Typeface.NORMAL);
		Paint textPaint = new Paint();
		// Digits are sized at 90% of the cell, drawn in black and left-aligned, with slightly
		// negative letter spacing.
		textPaint.setTextSize(cellSize * 0.9f);
		textPaint.setTypeface(typeface);
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG |
			Paint.SUBPIXEL_TEXT_FLAG | Paint.LINEAR_TEXT_FLAG);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setLetterSpacing(-0.04f);
		for (int i = 0; i < board.getCellsCount(); i++) {

			// Cells whose current value is 0 get no text. Any other value is drawn as its absolute
			// value, so a sign never appears.
			int value = board.getCellCurrent(i);
			if (value == 0) {

				continue;

			}

			// get value position
			GenModelPosition pos = board.getCellPosition(i);
			RectF rect = new RectF(pos.getCol() * cellSize, pos.getRow() * cellSize, (pos.getCol() + 1) *
				cellSize, (pos.getRow() + 1) * cellSize);
			Rect rounded = new Rect();
			rect.round(rounded);
			Rect textRect = new Rect();
			String text = String.valueOf(Math.abs(value));
			textPaint.getTextBounds(text, 0, text.length(), textRect);
			float hc = rounded.width() / 2f;
			float vc = rounded.height() / 2f;
			// These offsets centre the measured text bounds in the cell. x is half the cell width
			// plus 0.5, minus half the text width. y is the baseline: half the cell height plus 1,
			// plus half the text height. For a 10px cell and a 6x7 text box, the offsets are 2.5
			// and 9.5.
			float textOffsetX = hc + 0.5f - textRect.width() / 2f;
			float textOffsetY = vc + 1f + textRect.height() / 2f;

			// draw value
			c.drawText(text, (int)(rounded.left + textOffsetX), (int)(rounded.top + textOffsetY),
				textPaint);

		}

	}

	/**
	 * Generate thumbnails for puzzle.
	 * <p/>
	 * This function return two images of different size. Small image is 44x44 dp and large one
	 * uses the large puzzle thumbnail size.
	 *
	 * @param puzzleXml Puzzle definition XML
	 * @param gameXml   Puzzle save XML
	 * @return Array with small and large images
	 */
	@Override
	public Bitmap[] generatePuzzleThumbnails(String puzzleXml, String gameXml) {

		// If either XML fails to parse, both slots stay null, but a two-element array is still
		// returned.
		Bitmap[] result = new Bitmap[2];

		//
		// Parse puzzle XML
		//

		// Parse puzzle xml description
		SudFormatData parsedData;
		SudFormatSave parsedState;

		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp;
		try {

			sp = spf.newSAXParser();
			InputSource inputSource = new InputSource(new StringReader(puzzleXml));
			parsedData = new SudFormatData();
			sp.parse(inputSource, parsedData);

			// parse save xml
			inputSource = new InputSource(new StringReader(gameXml));
			parsedState = new SudFormatSave();
			sp.parse(inputSource, parsedState);

		}
		catch (Exception e) {

			return result;

		}

		SudModelBoard board = new SudModelBoard();
		board.init(parsedData, parsedState);

		// Generate thumbnail

		DisplayMetrics metrics = new DisplayMetrics();
		// The display metrics are copied into a fresh object, which is also passed to createBitmap
		// so both bitmaps carry that density.
		metrics.setTo(GenAppUtils.getDisplayMetrics());
		float dipScale = metrics.density;

		//
		// Generate small thumbnail
		//

		int size = (int)(44 * dipScale);
		// A one-pixel margin is left on each side. The cell size is size minus 2, divided by the
		// larger board dimension. The longer side is exactly size, and the shorter side is its
		// cell count times cellSize plus 2. At density 2 the size is 88, so a 9x9 board gets a
		// cellSize of about 9.56 and an 88x88 bitmap.
		float cellSize = (size - 2f) / Math.max(board.getColsCount(), board.getRowsCount());
		int width = board.getColsCount() >= board.getRowsCount() ? size : (int)(board.getColsCount() *
			cellSize + 2f);
		int height = board.getColsCount() <= board.getRowsCount() ? size : (int)(board.getRowsCount()
			* cellSize + 2f);
		// A shorter side grows by one pixel when its difference from size is odd, which keeps that
		// difference even. For example, size 88 and width 61 differ by 27, so the width becomes
		// 62.
		width += (size - width) % 2;
		height += (size - height) % 2;
		Bitmap bitmap = Bitmap.createBitmap(metrics, width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		c.drawColor(Color.WHITE);
		// The offset of 1 matches the 2-pixel margin already subtracted when computing cellSize.
		drawThumbnail(c, board, cellSize, dipScale, 1f, parsedData.getVariant(), false);
		result[0] = bitmap;

		//
		// Generate large thumbnail
		//

		size = (int)(GenGraphicUtils.getPuzzleLargeThumbnailSize() * dipScale);
		cellSize = (size - 2f) / Math.max(board.getColsCount(), board.getRowsCount());
		width = board.getColsCount() >= board.getRowsCount() ? size : (int)(board.getColsCount() *
			cellSize + 2f);
		height = board.getColsCount() <= board.getRowsCount() ? size : (int)(board.getRowsCount()
			* cellSize + 2f);
		width += (size - width) % 2;
		height += (size - height) % 2;
		bitmap = Bitmap.createBitmap(metrics, width, height, Bitmap.Config.ARGB_8888);
		c = new Canvas(bitmap);
		c.drawColor(Color.WHITE);
		drawThumbnail(c, board, cellSize, dipScale, 1f, parsedData.getVariant(), true);
		result[1] = bitmap;

		return result;

	}

	/**
	 * Creates built-in volumes from bundled thumbnails and puzzles XMLs and registers them in the
	 * volumes family.
	 *
	 * @throws ParserConfigurationException
	 * @throws IOException
	 * @throws SAXException
	 * @throws XPathExpressionException
	 */
	@Override
	protected void builtinVolumes() throws ParserConfigurationException, IOException, SAXException, XPathExpressionException {

		AssetManager assetManager = this.getAssets();

		// Build list of volumes
		ArrayList<GenVolumesManager.Volume> volumes = new ArrayList<GenVolumesManager.Volume>();

		//
		// 1060 - Very Easy Starters
		//
		String volumeId = "com.valvodex.Sudoku.Vol.1060".toLowerCase(Locale.ROOT);
		// Ids are lowercased with Locale.ROOT, so the result does not depend on the device locale.
		// A stored volume with this id is reused when present.
		GenVolumesManager.Volume volume = GenVolumesManager.getSharedManager().getFamily().getVolumeWithId(volumeId);

		// check updated internal volume; an order of 1060 always triggers an update
		boolean isOutdated = !(volume != null && volume.getPuzzlesCount() != 0 && volume.getOrder() != 1060);
		if (!isOutdated) {

			// Only a volume that passed the first check reaches here, so volume is non-null. A
			// null first puzzle still forces a rebuild.
			isOutdated = volume.getPuzzleAtIndex(0) == null;

		}
		if (isOutdated) {
			// create volume if missing
			if (volume == null) {

				volume = GenVolumesManager.getSharedManager().newVolume(volumeId);

			}
			// This logs before the volume is refilled, so it reports the count of the existing or
			// newly created entry.
			Log.d("updateByDate %d", volume.getAvailablePuzzlesCount());

			// The localized name has its " - " separator replaced by a line break.
			volume.setName(getResources().getString(R.string.SudInternalVolumeName1060).replace(" - ", "\n"));
			volume.setInfoPuzzlesCount(40);

			// open thumbnails
			InputStream thumb1Stream = assetManager.open("volumes/images/Sudoku.Vol.1060 - library.png");
			InputStream thumb2Stream = assetManager.open("volumes/images/Sudoku.Vol.1060 - puzzles.png");
			// An IOException from opening any of these assets propagates out of builtinVolumes, as
			// its throws clause permits.
			InputStream xmlStream = assetManager.open("volumes/Sudoku.Vol.1060 - Very Easy Starters.xml");

			// set images
			volume.setSmallThumbnail(BitmapFactory.decodeStream(thumb1Stream));
			volume.setLargeThumbnail(BitmapFactory.decodeStream(thumb2Stream));
			thumb1Stream.close();
			thumb2Stream.close();

			try {

				// The steps run in order: parse the puzzles into the volume, mark it purchased,
				// compute progress, then save it to the family. A failure at any step is printed
				// and swallowed, so the volume is still added to the list below.
				GenInAppPurchaseManager.volumeParser(xmlStream, volume);
				volume.setIsPurchased(true);
				volume.calculateProgress();
				GenVolumesManager.getSharedManager().getFamily().updateVolume(volume);

			}
			catch (Exception e) {

				e.printStackTrace();

			}
			// The XML stream is closed after the try block, whether or not parsing succeeded.
			xmlStream.close();

		}

		// append to built-in volumes list
		volumes.add(volume);
		// Every volume, reused or rebuilt, joins the list in this order: 1060, 1, 2, 3. The log
		// reports the family's current size.
		Log.i("volume %s with %d puzzles, total volumes = %d", volume.getVolumeId(), volume.getPuzzles().size(),
			GenVolumesManager.getSharedManager().getFamily().getVolumes().size());

		//
		// 1 - Easy Starters
		//

		volumeId = "com.valvodex.Sudoku.Vol.1".toLowerCase(Locale.ROOT);
		volume = GenVolumesManager.getSharedManager().getFamily().getVolumeWithId(volumeId);

		// check updated internal volume
		isOutdated = !(volume != null && volume.getPuzzlesCount() != 0);
		// Volumes 1, 2 and 3 use the same check without the order test. Only a missing entry, an
		// entry with no puzzles, or one whose first puzzle is null gets rebuilt.
		if (!isOutdated) {

			isOutdated = volume.getPuzzleAtIndex(0) == null;

		}
		if (isOutdated) {

			// create volume if missing
			if (volume == null) {

				volume = GenVolumesManager.getSharedManager().newVolume(volumeId);

			}
			Log.d("updateByDate %d", volume.getAvailablePuzzlesCount());

			volume.setName(getResources().getString(R.string.SudInternalVolumeName1).replace(" - ", "\n"));
			volume.setInfoPuzzlesCount(40);

			// open thumbnails
			InputStream thumb1Stream = assetManager.open("volumes/images/thumbnail_library_01.png");
			InputStream thumb2Stream = assetManager.open("volumes/images/thumbnail_puzzles_01.png");
			InputStream xmlStream = assetManager.open("volumes/Sudoku.Vol.1 - Easy Starters.xml");

			// set images
			volume.setSmallThumbnail(BitmapFactory.decodeStream(thumb1Stream));
			volume.setLargeThumbnail(BitmapFactory.decodeStream(thumb2Stream));
			thumb1Stream.close();
			thumb2Stream.close();

			try {

				GenInAppPurchaseManager.volumeParser(xmlStream, volume);
				volume.setIsPurchased(true);
				volume.calculateProgress();
				GenVolumesManager.getSharedManager().getFamily().updateVolume(volume);

			}
			catch (Exception e) {

				e.printStackTrace();

			}
			xmlStream.close();

		}

		// append to built-in volumes list
		volumes.add(volume);
		Log.i("volume %s with %d puzzles, total volumes = %d", volume.getVolumeId(), volume.getPuzzles().size(),
			GenVolumesManager.getSharedManager().getFamily().getVolumes().size());

		//
		// 2 - Medium Starters
		//

		volumeId = "com.valvodex.Sudoku.Vol.2".toLowerCase(Locale.ROOT);
		volume = GenVolumesManager.getSharedManager().getFamily().getVolumeWithId(volumeId);

		// check updated internal volume
		isOutdated = !(volume != null && volume.getPuzzlesCount() != 0);
		if (!isOutdated) {

			isOutdated = volume.getPuzzleAtIndex(0) == null;

		}
		if (isOutdated) {

			// create volume if missing
			if (volume == null) {

				volume = GenVolumesManager.getSharedManager().newVolume(volumeId);

			}

			volume.setName(getResources().getString(R.string.SudInternalVolumeName2).replace(" - ", "\n"));
			volume.setInfoPuzzlesCount(40);

			// open thumbnails
			InputStream thumb1Stream = assetManager.open("volumes/images/thumbnail_library_02.png");
			InputStream thumb2Stream = assetManager.open("volumes/images/thumbnail_puzzles_02.png");
			InputStream xmlStream = assetManager.open("volumes/Sudoku.Vol.2 - Medium Starters.xml");

			// set images
			volume.setSmallThumbnail(BitmapFactory.decodeStream(thumb1Stream));
			volume.setLargeThumbnail(BitmapFactory.decodeStream(thumb2Stream));
			thumb1Stream.close();
			thumb2Stream.close();

			try {


				GenInAppPurchaseManager.volumeParser(xmlStream, volume);
				volume.setIsPurchased(true);
				volume.calculateProgress();
				GenVolumesManager.getSharedManager().getFamily().updateVolume(volume);


			}
			catch (Exception e) {

				e.printStackTrace();

			}
			xmlStream.close();

		}

		// append to built-in volumes list
		volumes.add(volume);
		Log.i("volume %s with %d puzzles, total volumes = %d", volume.getVolumeId(), volume.getPuzzles().size(),
			GenVolumesManager.getSharedManager().getFamily().getVolumes().size());

		//
		// 3 - Hard Starters
		//

		volumeId = "com.valvodex.Sudoku.Vol.3".toLowerCase(Locale.ROOT);
		volume = GenVolumesManager.getSharedManager().getFamily().getVolumeWithId(volumeId);

		// check updated internal volume
		isOutdated = !(volume != null && volume.getPuzzlesCount() != 0);
		if (!isOutdated) {

			isOutdated = volume.getPuzzleAtIndex(0) == null;

		}
		if (isOutdated) {

			// create volume if missing
			if (volume == null) {

				volume = GenVolumesManager.getSharedManager().newVolume(volumeId);

			}

			volume.setName(getResources().getString(R.string.SudInternalVolumeName3).replace(" - ", "\n"));
			volume.setInfoPuzzlesCount(40);

			// open thumbnails
			InputStream thumb1Stream = assetManager.open("volumes/images/thumbnail_library_03.png");
			InputStream thumb2Stream = assetManager.open("volumes/images/thumbnail_puzzles_03.png");
			InputStream xmlStream = assetManager.open("volumes/Sudoku.Vol.3 - Hard Starters.xml");

			// set images
			volume.setSmallThumbnail(BitmapFactory.decodeStream(thumb1Stream));
			volume.setLargeThumbnail(BitmapFactory.decodeStream(thumb2Stream));
			thumb1Stream.close();
			thumb2Stream.close();

			try {

				GenInAppPurchaseManager.volumeParser(xmlStream, volume);
				volume.setIsPurchased(true);
				volume.calculateProgress();
				GenVolumesManager.getSharedManager().getFamily().updateVolume(volume);

			}
			catch (Exception e) {

				e.printStackTrace();

			}
			xmlStream.close();

		}

		// append to built-in volumes list
		volumes.add(volume);
		Log.i("volume %s with %d puzzles, total volumes = %d", volume.getVolumeId(), volume.getPuzzles().size(),
			GenVolumesManager.getSharedManager().getFamily().getVolumes().size());

		// This must match the number of volumes added above (four); orderBuiltinVolumes uses the list
		// in the order they were added.
		builtinVolumesCount = 4;
		orderBuiltinVolumes(volumes);

	}
}
