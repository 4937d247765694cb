package cc.studio97.txt.tool;

public class TxtCode{
	
	// 始终按 UTF-8 处理，参数未使用
	public static String see(String paths){
		return "UTF-8";
	}
}
