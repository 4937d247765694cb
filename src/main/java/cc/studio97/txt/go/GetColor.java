/*
 * Maps a palette index from 0 to 4 to four colour ints read from the app's colour resources. One
 * overload takes the index directly, and the other reads it from TheSky's getColor, so both return
 * the same four colours for the same index. Each colour is looked up through searchColor.
 */
package cc.studio97.txt.go;

import android.content.Context;

import cc.studio97.txt.R;
import cc.studio97.txt.tool.TheSky;

public class GetColor{
	public static int[] get(Context c,int i){
		// Stays four zeros when i is outside 0 to 4; for example, i=5 returns {0,0,0,0} rather
		// than throwing.
		int[] result =new int[4];
		if(i==0){
			result = new int[]{
					searchColor(c, R.color.c00),searchColor(c, R.color.c01),
					searchColor(c, R.color.c02),searchColor(c, R.color.c03)
            };
		}else if(i==1){
			result = new int[]{
					searchColor(c, R.color.c10),searchColor(c, R.color.c11),
					searchColor(c, R.color.c12),searchColor(c, R.color.c13)
            };
		}else if(i==2){
			result = new int[]{
					searchColor(c, R.color.c20),searchColor(c, R.color.c21),
					searchColor(c, R.color.c22),searchColor(c, R.color.c23)
            };
		}else if(i==3){
			result = new int[]{
					searchColor(c, R.color.c30),searchColor(c, R.color.c31),
					searchColor(c, R.color.c32),searchColor(c, R.color.c33)
            };
		}else if(i==4){
			result = new int[]{
					searchColor(c, R.color.c40),searchColor(c, R.color.c41),
					searchColor(c, R.color.c42),searchColor(c, R.color.c43)
            };
		}
		return result;
	}

	public static int[] get(Context c){
		// Builds a new TheSky on each call and uses the index it reports. A value outside 0 to 4
		// gives four zeros, as in the overload above.
		int color = new TheSky(c).getColor();
		int[] result =new int[4];
		if(color==0)result = new int[]{searchColor(c,R.color.c00),searchColor(c,R.color.c01),searchColor(c,R.color.c02),searchColor(c,R.color.c03)};
		else if(color==1)result = new int[]{searchColor(c,R.color.c10),searchColor(c,R.color.c11),searchColor(c,R.color.c12),searchColor(c,R.color.c13)};
		else if(color==2)result = new int[]{searchColor(c,R.color.c20),searchColor(c,R.color.c21),searchColor(c,R.color.c22),searchColor(c,R.color.c23)};
		else if(color==3)result = new int[]{searchColor(c,R.color.c30),searchColor(c,R.color.c31),searchColor(c,R.color.c32),searchColor(c,R.color.c33)};
		else if(color==4)result = new int[]{searchColor(c,R.color.c40),searchColor(c,R.color.c41),searchColor(c,R.color.c42),searchColor(c,R.color.c43)};
		return result;
	}

	private static int searchColor(Context c,int i){
		// Resolves the resource id to a packed ARGB int with no theme applied.
		return c.getResources().getColor(i,null);
	}
}
