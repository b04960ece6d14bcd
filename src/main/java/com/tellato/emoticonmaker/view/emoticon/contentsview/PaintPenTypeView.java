/*
 * Shows a drawing-tool picker with three menus (pen, stamp and figure) and reports the tool the
 * user taps to the static listener as an int mode. The mode passed to the constructor chooses
 * which menu opens first. For pens and stamps, it also sets where a selection marker sits over
 * that tool's button. Opening a menu and placing the marker both happen in the three tool-button
 * click handlers, which the constructor reaches through performClick, so view lookup, handler
 * setup and the first selection must run in that order. Item buttons only call the listener; they
 * do not move the marker or change the stored mode here.
 */
package com.tellato.emoticonmaker.view.emoticon.contentsview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tellato.emoticonmaker.R;
import com.tellato.emoticonmaker.manager.UtilManager;

public class PaintPenTypeView extends RelativeLayout {
	/**
	 * Mode codes fall in three ranges: figures 40 to 43, stamps 20 to 24 and pens 0 to 6. The
	 * handlers and setSelectedPen tell the groups apart only by comparing against 20 and 40, so a
	 * new code must stay inside its group's range.
	 */
	private static final int FIGURE_SQUARE_MODE = 40;
	private static final int FIGURE_CIRCLE_MODE = 41;
	private static final int FIGURE_ARROW_MODE = 42;
	private static final int FIGURE_LINE_MODE = 43;
    
	private static final int STEMP_FLOWER_MODE  = 20;
	private static final int STEMP_STAR1_MODE   = 21;
	private static final int STEMP_STAR2_MODE   = 22;
	private static final int STEMP_HEART1_MODE  = 23;
	private static final int STEMP_HEART2_MODE  = 24;
    
	/**
	 * Pen codes are not in button order (crayon is 1, pencil is 3), so each handler maps a button
	 * to its constant by name, never by position.
	 */
	private static final int PEN_PEN_MODE       = 0;
	private static final int PEN_CRAYON_MODE    = 1;
	private static final int PEN_MARKER_MODE    = 2;
	private static final int PEN_PENCIL_MODE    = 3;
	private static final int PEN_OUTLINE_MODE   = 4;
	private static final int PEN_NEON_MODE      = 5;
	private static final int PEN_AIRBRUSH_MODE  = 6;

	/**
	 * Static, so every instance shares it, and it must be set before any item button is tapped,
	 * because each item handler calls onPenSelected on it directly.
	 */
	public static OnPaintPenTypeViewListener listener;
    
	/**
	 * Container of the three menus; its background drawable is swapped to show which menu is open.
	 */
	LinearLayout layoutPenTypeSelect;
	Button btnPenTool;
	Button btnStempTool;
	Button btnFigureTool;
	RelativeLayout layoutPenTool;
	Button penBtn;
	Button pencilBtn;
	Button crayonBtn;
	Button markerBtn;
	Button outlineBtn;
	Button neonBtn;
	Button airbrushBtn;
	RelativeLayout layoutStempTool;
	Button flowerBtn;
	Button star1Btn;
	Button star2Btn;
	Button heart1Btn;
	Button heart2Btn;
	RelativeLayout layoutFigureTool;
	Button squareBtn;
	Button circleBtn;
	Button arrowBtn;
	Button lineBtn;
	
	/**
	 * Markers laid over the chosen pen or stamp button; the figure menu has no marker.
	 */
	ImageView selectedPenImg;
	ImageView selectedStempImg;
	
	/**
	 * Mode as given to the constructor; the tool-button handlers read it to decide whether and
	 * where to show a marker.
	 */
	int penMode;
	
	public PaintPenTypeView(Context context, int penMode) {
		super(context);
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view makes the inflated layout its child, so the findViewById calls in
		// initView search inside it.
		layoutInflater.inflate(R.layout.view_drawing_pentype, this, true);
		
		UtilManager.ELog("PenTypeView", "PenMode:" + penMode);
		// Steps after this must keep their order: views are looked up, then handlers are attached,
		// then setSelectedPen calls performClick on the pen tool for modes below 20, the stamp
		// tool for modes below 40 and the figure tool otherwise, which runs that handler at once.
		// For example, mode 22 is not below 20 but is below 40, so the stamp menu opens and the
		// marker moves to star2Btn.
		this.penMode = penMode;
		
		// 뷰 초기화 
		initView();
		// 버튼 클릭 리스너 설정 
		setBtnClickListener();
    
		// 선택된 펜을 보여준다. 
		setSelectedPen();
	}

	// 보기 초기화 
	private void initView() {
    	layoutPenTypeSelect	= (LinearLayout)findViewById(R.id.layoutPenTypeSelect);    	

    	// 그리기 메뉴 
    	btnPenTool = (Button)findViewById(R.id.btnPenTool);
    	btnStempTool = (Button)findViewById(R.id.btnStempTool);
    	btnFigureTool = (Button)findViewById(R.id.btnFigureTool);
    	
    	// 펜 그리기 도구 
    	layoutPenTool	= (RelativeLayout)findViewById(R.id.layoutPenTool);
		penBtn          	= (Button)findViewById(R.id.penBtn);
		pencilBtn       	= (Button)findViewById(R.id.pencilBtn);
		crayonBtn     	= (Button)findViewById(R.id.crayonBtn);
		markerBtn       	= (Button)findViewById(R.id.markerBtn);
		outlineBtn     	= (Button)findViewById(R.id.outlineBtn);
		neonBtn     		= (Button)findViewById(R.id.neonBtn);
		airbrushBtn     	= (Button)findViewById(R.id.airbrushBtn);
		
		// 도장 그리기 도구 
		layoutStempTool	= (RelativeLayout)findViewById(R.id.layoutStempTool);
		flowerBtn     		= (Button)findViewById(R.id.flowerBtn);
		star1Btn     		= (Button)findViewById(R.id.star1Btn);
		star2Btn     		= (Button)findViewById(R.id.star2Btn);
		heart1Btn     		= (Button)findViewById(R.id.heart1Btn);
		heart2Btn     		= (Button)findViewById(R.id.heart2Btn);
		
		// 도형 그리기 도구 
		layoutFigureTool	= (RelativeLayout)findViewById(R.id.layoutFigureTool);
		squareBtn     		= (Button)findViewById(R.id.squareBtn);
		circleBtn       	= (Button)findViewById(R.id.circleBtn);
		arrowBtn     		= (Button)findViewById(R.id.arrowBtn);
		lineBtn     			= (Button)findViewById(R.id.lineBtn);
		
		selectedPenImg     	= (ImageView)findViewById(R.id.selectedPenBtn);
		selectedStempImg    	= (ImageView)findViewById(R.id.selectedStempBtn);
	}
	
	// 이벤트 리스너 설정 
	private void setBtnClickListener() {
		// 그리기 형식 선택 - 펜 그리기 도구 
		btnPenTool.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				UtilManager.ELog("PenTypeView", "btnPenTool - Click:" + penMode);
				
				// 펜이 선택되어 있으면 선택된 펜 위치에 표시한다. 
				if (penMode < STEMP_FLOWER_MODE) {
					// Gives the marker the layout params of the button matching the current pen
					// code, so it is laid out at that button's spot. A code below 20 with no pen
					// button, such as 10, matches no branch, yet the marker is still made visible
					// with its earlier params.
					if (penMode == PEN_PEN_MODE)
						selectedPenImg.setLayoutParams(penBtn.getLayoutParams());
					else if (penMode == PEN_PENCIL_MODE)
						selectedPenImg.setLayoutParams(pencilBtn.getLayoutParams());
					else if (penMode == PEN_CRAYON_MODE)
						selectedPenImg.setLayoutParams(crayonBtn.getLayoutParams());
					else if (penMode == PEN_MARKER_MODE)
						selectedPenImg.setLayoutParams(markerBtn.getLayoutParams());
					else if (penMode == PEN_OUTLINE_MODE)
						selectedPenImg.setLayoutParams(outlineBtn.getLayoutParams());
					else if (penMode == PEN_NEON_MODE)
						selectedPenImg.setLayoutParams(neonBtn.getLayoutParams());
					else if (penMode == PEN_AIRBRUSH_MODE)
						selectedPenImg.setLayoutParams(airbrushBtn.getLayoutParams());
					
					selectedPenImg.setVisibility(View.VISIBLE);
				}
				
				// Marks the pen menu as the active tab; the other two handlers set their own
				// drawable the same way.
				layoutPenTypeSelect.setBackgroundResource(R.drawable.paint_pentype_menu_pen);
				
				// Each handler sets all three panels, so switching from any menu leaves exactly
				// one visible.
				layoutPenTool.setVisibility(View.VISIBLE);
				layoutStempTool.setVisibility(View.GONE);
				layoutFigureTool.setVisibility(View.GONE);
			}
		});
		
		// 그리기 형식 선택 - 도장 그리기 도구 
		btnStempTool.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				UtilManager.ELog("PenTypeView", "btnStempTool - Click:" + penMode);

				// 도장이 선택되어 있으면 선택된 도장 위치에 표시한다. 
				if (penMode >= STEMP_FLOWER_MODE && penMode < FIGURE_SQUARE_MODE) {
					// Like the pen marker, this one takes the button's LayoutParams, so it is
					// placed right even before the first layout pass.
					if (penMode == STEMP_FLOWER_MODE)
						selectedStempImg.setLayoutParams(flowerBtn.getLayoutParams());
					else if (penMode == STEMP_STAR1_MODE)
						selectedStempImg.setLayoutParams(star1Btn.getLayoutParams());
					else if (penMode == STEMP_STAR2_MODE)
						selectedStempImg.setLayoutParams(star2Btn.getLayoutParams());
					else if (penMode == STEMP_HEART1_MODE)
						selectedStempImg.setLayoutParams(heart1Btn.getLayoutParams());
					else if (penMode == STEMP_HEART2_MODE)
						selectedStempImg.setLayoutParams(heart2Btn.getLayoutParams());
					
					// Reached only for modes 20 to 39. A mode in that range with no stamp button,
					// such as 30, matches no branch, so the marker keeps its earlier layout params
					// and is just made visible.
					selectedStempImg.setVisibility(View.VISIBLE);
				}
				
				layoutPenTypeSelect.setBackgroundResource(R.drawable.paint_pentype_menu_stemp);
				
				layoutPenTool.setVisibility(View.GONE);
				layoutStempTool.setVisibility(View.VISIBLE);
				layoutFigureTool.setVisibility(View.GONE);
			}
		});
		
		// 그리기 형식 선택 - 도형 그리기 도구 
		btnFigureTool.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				UtilManager.ELog("PenTypeView", "btnFigureTool - Click:" + penMode);
				
				// Figures get no marker, so this handler only switches menus; setSelectedPen also
				// sends any mode of 40 or more here.
				layoutPenTypeSelect.setBackgroundResource(R.drawable.paint_pentype_menu_figure);
				
				layoutPenTool.setVisibility(View.GONE);
				layoutStempTool.setVisibility(View.GONE);
				layoutFigureTool.setVisibility(View.VISIBLE);
			}
		});

		// 펜 종류를 선택한다. 펜 
		penBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Reports the tapped tool as its mode code; the receiver can tell its group from
				// the code's range.
				listener.onPenSelected(PEN_PEN_MODE);
			}
		});

		// 펜 종류를 선택한다. 크레용 
		crayonBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				listener.onPenSelected(PEN_CRAYON_MODE);
			}
		});
		
		// 펜 종류를 선택한다. 마커 
		markerBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				listener.onPenSelected(PEN_MARKER_MODE);
			}
		});
		
		// 펜 종류를 선택한다. 연필 
		pencilBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				listener.onPenSelected(PEN_PENCIL_MODE);
			}
		});
		
		// 펜 종류를 선택한다. 외곽선 
		outlineBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				listener.onPenSelected(PEN_OUTLINE_MODE);
			}
		});
		
		// 펜 종류를 선택한다. 네온
		neonBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				listener.onPenSelected(PEN_NEON_MODE);
			}
		});
		
		// 펜 종류를 선택한다. 에어브러쉬 
		airbrushBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				listener.onPenSelected(PEN_AIRBRUSH_MODE);
			}
		});
		
		// 도장 종류를 선택한다. 꽃 
		flowerBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				listener.onPenSelected(STEMP_FLOWER_MODE);
			}
		});
		
		// 도장 종류를 선택한다. 별1 
		star1Btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				listener.onPenSelected(STEMP_STAR1_MODE);
			}
		});
		
		// 도장 종류를 선택한다. 별2 
		star2Btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				listener.onPenSelected(STEMP_STAR2_MODE);
			}
		});
		
		// 도장 종류를 선택한다. 하트1 
		heart1Btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				listener.onPenSelected(STEMP_HEART1_MODE);
			}
		});
		
		// 도장 종류를 선택한다. 하트2 
		heart2Btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				listener.onPenSelected(STEMP_HEART2_MODE);
			}
		});
		
		// 도형 종류를 선택한다. 사각형 
		squareBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				listener.onPenSelected(FIGURE_SQUARE_MODE);
			}
		});

		// 도형 종류를 선택한다. 원 
		circleBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				listener.onPenSelected(FIGURE_CIRCLE_MODE);
			}
		});
		
		// 도형 종류를 선택한다. 화살표 
		arrowBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				listener.onPenSelected(FIGURE_ARROW_MODE);
			}
		});
		
		// 도형 종류를 선택한다. 선
		lineBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Every item handler follows this pattern. Adding a tool takes a constant in the
				// right range, a lookup in initView and a handler here. Pens and stamps also need
				// a branch in their tool handler to place the marker.
				listener.onPenSelected(FIGURE_LINE_MODE);
			}
		});
	}
	
	// 선택한 펜 보여주기 
	public void setSelectedPen() {
		// 펜 모드 범위에 맞는 그리기 도구 메뉴를 연다. 
    	if (penMode < STEMP_FLOWER_MODE)
    		btnPenTool.performClick();
    	else if (penMode < FIGURE_SQUARE_MODE)
    		btnStempTool.performClick();
    	else
    		btnFigureTool.performClick();
	}

}
