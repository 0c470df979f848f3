/* 填写登录表单：第一个密码框填密码，它前面最近的文本框填账号 */
var info = urlInfo();
var inputs = document.getElementsByTagName('input');
var account = null, password = null;
for (var i = 0; i < inputs.length && password == null; i++) {
	var type = (inputs[i].getAttribute('type') || 'text').toLowerCase();
	if (type == 'password') {
		password = inputs[i];
	} else if (type == 'text' || type == 'email' || type == 'tel') {
		account = inputs[i];
	}
}
if (info != null && password != null) {
	fillInput(account, info.getLoginName());
	fillInput(password, info.getLoginPwd());
}
