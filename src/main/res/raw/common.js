/* 注入页面的公共部分：Web1Activity 把它和 filljs 包在 function(scriptSecretKey){...} 里，
   以 javascript: 网址执行（换行会被去掉，所以只用块注释，每句以分号结束）。
   客户端对象 ztApp 的 getUrlInfo() 给出要打开的网址及其登录账号（URLInfo）。 */
function urlInfo() {
	return window.ztApp ? window.ztApp.getUrlInfo() : null;
}

/* 填写一个输入框，并像用户输入那样通知页面 */
function fillInput(input, value) {
	if (!input || value == null) {
		return;
	}
	input.value = value;
	input.dispatchEvent(new Event('input', { bubbles: true }));
	input.dispatchEvent(new Event('change', { bubbles: true }));
}
