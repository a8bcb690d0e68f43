// Stand-in for the JPush (cn.jpush) push SDK: the members this project calls, nothing more.
package cn.jpush.android.ups;

public class TokenResult {
}
