// Stand-in for the app's backend (every /Melon/ path of shared/api.md), written for this project: plain JDK, state in memory, seeded from data.txt.
package melon;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class MelonServer {
	static final Charset U = StandardCharsets.UTF_8;
	static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),
			D8 = DateTimeFormatter.ofPattern("yyyyMMdd"), ORD = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	static final String EXPIRED = "登录超时，请重新登录";

	static class User { int id; String phone, pwd, inviter = "", realname = "", cardId = "", bankId = "", city = "", cardNo = "", email = "", sKey; }
	static class Tender { int id; User user; String[] product; double account; LocalDateTime time; String term, ordid; }
	static class Redeem { Tender t; double amount, rate, interest; int days; LocalDateTime time; }
	static class Tier { String id, apr, ename, name; int from; }
	static class Notice { int id, type, head, foot; String title, content; LocalDateTime time; }
	static class Req { String path, base; User u; Map<String, String> p = new HashMap<>();
		String get(String k) { String v = p.get(k); return v == null ? "" : v.trim(); } }
	interface Api { Object call(Req q) throws Exception; }

	final Map<String, String> rules = new HashMap<>(), banks = new HashMap<>(), sms = new HashMap<>();
	final Map<Integer, Integer> pics = new HashMap<>();
	final List<Tier> tiers = new ArrayList<>();
	// product: [_, id, name]; banner: [_, pic, noticeId]; loan: see data.txt (1 borrowId .. 13 amount, 14 pics, 15 transferFrom)
	final List<String[]> products = new ArrayList<>(), banners = new ArrayList<>(), loans = new ArrayList<>();
	final List<Notice> notices = new ArrayList<>();
	final List<User> users = new ArrayList<>();
	final List<Tender> tenders = new ArrayList<>();
	final List<Redeem> redeems = new ArrayList<>();
	final Map<String, Api> routes = new HashMap<>();
	final Random random = new Random();
	HttpServer http;
	volatile boolean paymentsSucceed;

	// ---- public API ----

	public static MelonServer start(int port) throws IOException {
		MelonServer s = new MelonServer(load());
		s.http = HttpServer.create(new InetSocketAddress(port), 0);
		s.http.createContext("/", s::exchange);
		s.http.start();
		return s;
	}

	public int port() { return http.getAddress().getPort(); }

	public void stop() { http.stop(0); }

	/** The last SMS code sent to this phone (the phone's stand-in), or null. */
	public synchronized String lastSms(String phone) { return sms.get(phone); }

	/** The payment service stand-in answers "unpaid" until this is set to true. */
	public void setPaymentsSucceed(boolean paid) { paymentsSucceed = paid; }

	public static void main(String[] args) throws IOException {
		MelonServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Melon backend stand-in on http://127.0.0.1:" + s.port() + "/Melon/  demo 13800138000 / 123456,"
				+ " SMS codes at /sms?phone=NNN");
	}

	// ---- data ----

	static List<String> load() throws IOException {
		Path f = Paths.get("stubs/backend/melon/data.txt");
		if (Files.exists(f)) return Files.readAllLines(f, U);
		InputStream in = MelonServer.class.getResourceAsStream("data.txt");
		if (in == null) throw new FileNotFoundException(f.toAbsolutePath().toString());
		BufferedReader r = new BufferedReader(new InputStreamReader(in, U));
		List<String> lines = new ArrayList<>();
		for (String s; (s = r.readLine()) != null; ) lines.add(s);
		return lines;
	}

	MelonServer(List<String> lines) {
		for (String line : lines) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "rule": rules.put(f[1], f[2]); break;
			case "tier": Tier t = new Tier(); t.id = f[1]; t.apr = f[2]; t.from = Integer.parseInt(f[3]); t.ename = f[4]; t.name = f[5]; tiers.add(t); break;
			case "product": products.add(f); break;
			case "bank": banks.put(f[1], f[2]); break;
			case "pic": pics.put(Integer.valueOf(f[1]), Integer.parseInt(f[2], 16)); break;
			case "banner": banners.add(f); break;
			case "loan": loans.add(f); break;
			case "notice":
				Notice n = new Notice(); n.id = Integer.parseInt(f[1]); n.type = Integer.parseInt(f[2]); n.title = f[3]; n.content = f[4];
				n.head = Integer.parseInt(f[5]); n.foot = Integer.parseInt(f[6]); n.time = daysAgo(f[7]); notices.add(n); break;
			case "user":
				User u = new User(); u.id = Integer.parseInt(f[1]); u.phone = f[2]; u.pwd = md5(f[3]); u.inviter = f[4]; u.realname = f[5];
				u.cardId = f[6]; u.bankId = f[7]; u.city = f[8]; u.cardNo = f[9]; u.email = f[10]; users.add(u); break;
			case "tender":
				Tender d = new Tender(); d.id = Integer.parseInt(f[1]); d.user = byPhone(f[2]); d.product = product(f[3]);
				d.account = Double.parseDouble(f[4]); d.time = daysAgo(f[5]); d.term = f[6]; d.ordid = ORD.format(d.time) + d.id; tenders.add(d); break;
			case "redeem": addRedeem(tender(f[1]), Double.parseDouble(f[2]), daysAgo(f[3])); break;
			}
		}
		routes.put("api/sendSMS.do", q -> sendCode(q.get("mobile_no"), false));
		routes.put("api/password/phoneVery.do", q -> sendCode(q.get("phone"), true));
		routes.put("api/registerUser3.do", this::register);
		routes.put("api/checkUserName.do", this::checkUser);
		routes.put("api/password/changePass.do", this::resetPass);
		routes.put("api/Notice/noticeQuery.do", this::notices);
		routes.put("apibanner/scrollpic/selectType.do", this::banners);
		routes.put("fortune/getMaxCaifuBao.do", q -> m("RespCode", "000", "id", products.get(0)[1]));
		routes.put("fortune/getRate.do", this::rates);
		routes.put("fortune/getcontra1.do", this::contract1);
		routes.put("fortune/getcontra2.do", this::contract2);
		routes.put("notice.do", this::noticePage);
		routes.put("pay/result.do", this::payResult);
		routes.put("apiBack/myAccNumQuery.do", q -> ok("ivtNum", holdings(q.u).size(), "bankflag", bound(q.u) ? 1 : 0));
		routes.put("apiBack/fortune/selectCrd.do", this::selectCrd);
		routes.put("apiBack/safeCent/queryInfo.do", q -> ok("ivtFlag", ivtFlag(q.u), "userinfo", m("phone", q.u.phone,
				"card_id", q.u.cardId, "realname", q.u.realname, "chinpnr_usremail", q.u.email)));
		routes.put("apiBack/registerUserFuyou2.do", this::bindCard);
		routes.put("apiBack/safeCent/changeMail.do", this::changeMail);
		routes.put("apiBack/updatePaw.do", this::changePass);
		routes.put("apiBack/myQuery.do", this::myQuery);
		routes.put("apiBack/fortune/getTender2.do", this::tenderInfo);
		routes.put("apiBack/payBack/feeQeury.do", this::feeQuery);
		routes.put("apiBack/fortune/payBack2.do", this::redeem);
		routes.put("apiBack/fortune/getTenderList.do", this::tenderList);
		routes.put("apiBack/fortune/getRansom2.do", this::redeemList);
		routes.put("apiBack/Contart/LendList2.do", this::lendList);
		routes.put("apiBack/Contart/windDetail2.do", this::loanDetail);
		routes.put("apiBack/Contart/CFBDetail.do", this::lenderAgreement);
		routes.put("apiBack/Contart/ownListJson.do", this::ownList);
		routes.put("apiBack/Contart/LendDetail.do", q -> agreementPage(q, false));
		routes.put("apiBack/Contart/ownDetail.do", q -> agreementPage(q, true));
		routes.put("apiBack/Profit/getProfitAll2.do", this::profitAll);
		routes.put("apiBack/Profit/getProfitSec.do", this::profitSec);
		routes.put("apiBack/Profit/getProfitTendList.do", this::profitTendList);
		routes.put("apiBack/invist/createOrder2.do", this::orderPage);
		routes.put("/payment/pay", this::pay);
	}

	static LocalDateTime daysAgo(String n) { return LocalDate.now().minusDays(Long.parseLong(n)).atTime(10, 0); }

	double rule(String k) { return Double.parseDouble(rules.get(k)); }

	User byPhone(String phone) { for (User u : users) if (u.phone.equals(phone)) return u; return null; }

	User user(String id) { for (User u : users) if (String.valueOf(u.id).equals(id)) return u; return null; }

	String[] product(String id) { for (String[] p : products) if (p[1].equals(id)) return p; return null; }

	Tender tender(String id) { for (Tender t : tenders) if (String.valueOf(t.id).equals(id)) return t; return null; }

	String[] loan(String id) { for (String[] l : loans) if (l[1].equals(id)) return l; return null; }

	// ---- rules ----

	int days(Tender t) { return (int) ChronoUnit.DAYS.between(t.time.toLocalDate(), LocalDate.now()); }

	int tier(int days) { int i = 0; while (i + 1 < tiers.size() && tiers.get(i + 1).from * 30 <= days) i++; return i; }

	double apr(int days) { return Double.parseDouble(tiers.get(tier(days)).apr); }

	Tier next(int days) { int i = tier(days); return tiers.get(Math.min(i + 1, tiers.size() - 1)); }

	int nextDays(int days) { return Math.max(0, next(days).from * 30 - days); }

	double left(Tender t) { double a = t.account; for (Redeem r : redeems) if (r.t == t) a -= r.amount; return a; }

	double interest(Tender t) { int d = days(t); return round(left(t) * apr(d) / 100 / 360 * d); }

	double redeemable(Tender t) { return days(t) >= rule("lockDays") ? left(t) : 0; }

	boolean pending(Redeem r) { return r.time.toLocalDate().equals(LocalDate.now()); }

	boolean pending(Tender t) { for (Redeem r : redeems) if (r.t == t && pending(r)) return true; return false; }

	double dayLeft(User u) {
		double a = rule("dayLimit");
		for (Redeem r : redeems) if (r.t.user == u && pending(r)) a -= r.amount;
		return Math.max(0, a);
	}

	void addRedeem(Tender t, double amount, LocalDateTime time) {
		Redeem r = new Redeem(); r.t = t; r.amount = amount; r.time = time;
		r.days = (int) ChronoUnit.DAYS.between(t.time.toLocalDate(), time.toLocalDate());
		r.rate = apr(r.days); r.interest = round(amount * r.rate / 100 / 360 * r.days);
		redeems.add(r);
	}

	/** All of a user's tenders, newest first. */
	List<Tender> mine(User u) {
		List<Tender> l = new ArrayList<>();
		for (Tender t : tenders) if (t.user == u) l.add(t);
		l.sort((a, b) -> b.time.compareTo(a.time) != 0 ? b.time.compareTo(a.time) : b.id - a.id);
		return l;
	}

	List<Tender> holdings(User u) { List<Tender> l = mine(u); l.removeIf(t -> left(t) <= 0); return l; }

	boolean bound(User u) { return !u.cardNo.isEmpty(); }

	String ivtFlag(User u) { return holdings(u).isEmpty() ? "0" : "1"; }

	String bankName(User u) { return u.bankId.isEmpty() ? "" : banks.getOrDefault(u.bankId, "其他银行"); }

	String name(User u) { return u.realname.isEmpty() ? u.phone.substring(0, 3) + "****" + u.phone.substring(7) : u.realname; }

	List<User> invitees(User u) { List<User> l = new ArrayList<>(); for (User v : users) if (u.phone.equals(v.inviter)) l.add(v); return l; }

	/** 1 if v registered with me as referrer, 2 if v's referrer did, else 0. */
	int level(User me, User v) {
		if (me.phone.equals(v.inviter)) return 1;
		User p = byPhone(v.inviter);
		return p != null && me.phone.equals(p.inviter) ? 2 : 0;
	}

	boolean canSee(User me, Tender t) { return t != null && (t.user == me || level(me, t.user) > 0); }

	/** Loans matched to each holding's principal: oldest holding first, loans in file order. Entries are {loan, amount}. */
	Map<Tender, List<Object[]>> matches() {
		List<Tender> ts = new ArrayList<>(tenders);
		ts.sort((a, b) -> a.time.compareTo(b.time) != 0 ? a.time.compareTo(b.time) : a.id - b.id);
		double[] free = new double[loans.size()];
		for (int i = 0; i < free.length; i++) free[i] = Double.parseDouble(loans.get(i)[13]);
		Map<Tender, List<Object[]>> m = new HashMap<>();
		int li = 0;
		for (Tender t : ts) {
			List<Object[]> l = new ArrayList<>();
			m.put(t, l);
			for (double need = left(t); need > 0 && li < free.length; ) {
				double a = Math.min(need, free[li]);
				l.add(new Object[]{loans.get(li), a});
				need -= a;
				if ((free[li] -= a) <= 0) li++;
			}
		}
		return m;
	}

	/** Commission {paid, pending} earned from v's holdings at the given invitation level. */
	double[] commission(User v, int level) {
		double[] c = new double[2];
		for (Tender t : mine(v)) {
			int d = days(t);
			c[d >= rule("lockDays") ? 0 : 1] += left(t) * rule("commission" + level) / 100 / 360 * d;
		}
		return c;
	}

	// ---- accounts ----

	Object sendCode(String phone, boolean reset) {
		if (!phone.matches("1\\d{10}")) return fail("001", "手机号格式不正确");
		if (reset && byPhone(phone) == null) return fail("002", "用户不存在");
		if (!reset && byPhone(phone) != null) return fail("003", "该手机号已注册");
		String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
		sms.put(phone, code);
		System.out.println("[SMS] " + phone + " 验证码 " + code);
		return ok();
	}

	boolean useCode(String phone, String code) { return !code.isEmpty() && code.equals(sms.get(phone)) && sms.remove(phone) != null; }

	Map<String, Object> login(User u) {
		u.sKey = UUID.randomUUID().toString().replace("-", "");
		return ok("sKey", u.sKey, "userID", String.valueOf(u.id));
	}

	Object register(Req q) {
		String phone = q.get("username"), inv = q.get("invCode"), pwd = q.get("password");
		if (!phone.matches("1\\d{10}")) return fail("001", "手机号格式不正确");
		if (byPhone(phone) != null) return fail("003", "该手机号已注册");
		if (pwd.isEmpty() || !pwd.equals(q.get("confirm_password"))) return fail("004", "两次输入的密码不一致");
		if (!inv.isEmpty() && byPhone(inv) == null) return fail("005", "推荐人不存在");
		if (!useCode(phone, q.get("sendcode"))) return fail("006", "验证码错误");
		User u = new User();
		for (User v : users) u.id = Math.max(u.id, v.id + 1);
		u.phone = phone; u.pwd = pwd.toLowerCase(); u.inviter = inv;
		users.add(u);
		return login(u);
	}

	Object checkUser(Req q) {
		User u = byPhone(q.get("userName"));
		if (u == null) return fail("001", "用户不存在");
		if (!u.pwd.equalsIgnoreCase(q.get("password"))) return fail("002", "密码错误");
		return login(u);
	}

	Object resetPass(Req q) {
		User u = byPhone(q.get("phone"));
		if (u == null) return fail("001", "用户不存在");
		if (q.get("newPass").isEmpty()) return fail("002", "请输入新密码");
		if (!useCode(u.phone, q.get("veryCode"))) return fail("006", "验证码错误");
		u.pwd = q.get("newPass").toLowerCase();
		return ok();
	}

	Object changePass(Req q) {
		if (!q.u.pwd.equalsIgnoreCase(q.get("oldPassworld"))) return fail("002", "原密码错误");
		if (q.get("newPassworld").isEmpty()) return fail("003", "请输入新密码");
		q.u.pwd = q.get("newPassworld").toLowerCase();
		return ok();
	}

	Object changeMail(Req q) {
		if (q.get("email").isEmpty()) return fail("001", "请输入邮箱");
		q.u.email = q.get("email");
		return ok();
	}

	Object bindCard(Req q) {
		User u = q.u;
		if (bound(u) && ivtFlag(u).equals("1")) return fail("002", "您已有投资，不能更换银行卡");
		if (q.get("realname").isEmpty() || q.get("card_id").length() != 18 || q.get("cardNo").length() < 10)
			return fail("001", "请填写正确的姓名、身份证号和银行卡号");
		u.realname = q.get("realname"); u.cardId = q.get("card_id"); u.bankId = q.get("bankid");
		u.city = q.get("cityno"); u.cardNo = q.get("cardNo");
		return ok();
	}

	Object selectCrd(Req q) {
		Map<String, Object> r = bound(q.u) ? ok() : fail("001", "未绑定银行卡");
		r.put("bankVo", m("realname", q.u.realname, "chinapnr_openacctid", q.u.cardNo,
				"chinapnr_bank_name", bankName(q.u), "chinapnr_openbankid", q.u.bankId));
		r.put("ivtFlag", ivtFlag(q.u));
		return r;
	}

	// ---- holdings and redemptions ----

	Object myQuery(Req q) {
		List<Object> acc = new ArrayList<>();
		double sum = 0, yesterday = 0, total = 0;
		for (Tender t : holdings(q.u)) {
			int d = days(t);
			double a = left(t), i = interest(t);
			sum += a; total += i;
			if (d >= 1) yesterday += a * apr(d) / 100 / 360;
			acc.add(m("id", "" + t.id, "account", money(a), "userId", "" + q.u.id, "interest", money(i), "holdDays", "" + d,
					"aprN", tiers.get(tier(d)).apr, "othDays", "" + nextDays(d), "aprP", next(d).apr,
					"addTime", D8.format(t.time), "fname", t.product[2]));
		}
		for (Redeem r : redeems) if (r.t.user == q.u) total += r.interest;
		return ok("sumAccountIvt", money(sum), "rendSum", money(yesterday), "rendSumDef", money(total), "accList", acc);
	}

	int contFlag(Tender t) {
		boolean guarantee = false, transfer = false;
		for (Object[] x : matches().get(t)) if (((String[]) x[0])[15].isEmpty()) guarantee = true; else transfer = true;
		return guarantee && transfer ? 2 : guarantee ? 0 : transfer ? 1 : -1;
	}

	Object tenderInfo(Req q) {
		Tender t = tender(q.get("TndId"));
		if (!canSee(q.u, t)) return fail("001", "投资记录不存在");
		int d = days(t);
		return ok("tendInfo", m("term", t.term, "account", left(t), "totalIvt", interest(t), "nApr", apr(d), "name", t.product[2],
				"sDays", d, "id", t.id, "ordid", t.ordid, "addTime", DT.format(t.time)),
				"iContFlag", contFlag(t), "redFlag", t.user == q.u && left(t) > 0 && !pending(t) ? "0" : "1");
	}

	Map<String, Object> feeReply(Map<String, Object> r, User u, Tender t) {
		int d = t == null ? 0 : days(t);
		r.put("holdDays", "" + d);
		r.put("leftRate", String.format(Locale.ROOT, "%.1f", Double.parseDouble(next(d).apr) - apr(d)));
		r.put("nextDays", "" + nextDays(d));
		r.put("bankVo", m("chinapnr_openacctid", u == null ? "" : u.cardNo, "chinapnr_bank_name", u == null ? "" : bankName(u)));
		r.put("loadFeeRate", rule("feeRate"));
		r.put("daysLimit", t == null ? 0.0 : dayLeft(u));
		r.put("accYes", t == null ? 0.0 : redeemable(t));
		return r;
	}

	Object feeQuery(Req q) {
		Tender t = tender(q.get("TndId"));
		return t == null || t.user != q.u ? feeReply(fail("001", "投资记录不存在"), q.u, null) : feeReply(ok(), q.u, t);
	}

	Object redeem(Req q) {
		Tender t = tender(q.get("TndId"));
		if (t == null || t.user != q.u) return fail("001", "投资记录不存在");
		double amt, step = rule("minBuy");
		try { amt = Double.parseDouble(q.get("amt")); } catch (NumberFormatException e) { amt = -1; }
		if (amt <= 0 || amt % step != 0) return fail("002", "赎回金额须为" + (int) step + "的整数倍");
		if (pending(t)) return fail("003", "该笔投资今日已申请赎回");
		if (days(t) < rule("lockDays")) return fail("006", "持有满" + (int) rule("lockDays") + "天后方可赎回");
		if (amt > redeemable(t)) return fail("004", "超过可赎回本金");
		if (amt > dayLeft(q.u)) return fail("005", "超过今日可赎回额度");
		addRedeem(t, amt, LocalDateTime.now());
		return ok();
	}

	Object tenderList(Req q) {
		List<Object> l = new ArrayList<>();
		for (Tender t : mine(q.u)) l.add(m("addTime", DT.format(t.time), "account", t.account, "fname", t.product[2]));
		return ok("tendList", l);
	}

	Object redeemList(Req q) {
		List<Redeem> rs = new ArrayList<>();
		for (Redeem r : redeems) if (r.t.user == q.u) rs.add(r);
		rs.sort((a, b) -> b.time.compareTo(a.time));
		List<Object> l = new ArrayList<>();
		for (Redeem r : rs) l.add(m("addTime", DT.format(r.time), "nowRate", r.rate, "account", r.amount, "ivtAmt", r.interest,
				"ivtDays", r.days, "status", pending(r) ? 1 : 3));
		return ok("redemList", l);
	}

	// ---- loans and agreements ----

	Object lendList(Req q) {
		Tender t = tender(q.get("TndId"));
		if (!canSee(q.u, t)) return fail("001", "投资记录不存在");
		List<Object> l = new ArrayList<>();
		double matched = 0;
		for (Object[] x : matches().get(t)) {
			String[] loan = (String[]) x[0];
			matched += (Double) x[1];
			l.add(m("realname", loan[2], "creditAcc", x[1], "borrowId", loan[1]));
		}
		return ok("leftAcc", left(t) - matched, "tendVo", m("name", t.product[2]), "ownDetailListVo", l);
	}

	static String maskId(String id) { return id.length() < 10 ? id : id.substring(0, 6) + "********" + id.substring(id.length() - 4); }

	Object loanDetail(Req q) {
		String[] l = loan(q.get("borrowId"));
		if (l == null) return fail("001", "借款不存在");
		List<Object> files = new ArrayList<>();
		for (String p : l[14].split(",")) if (!p.isEmpty()) files.add(m("fileurl", pic(q, p)));
		return ok("borrowWind", m("realname", l[2], "age", l[3], "sexEcho", l[4], "card_id", maskId(l[6]), "familyWork", l[8],
				"repaySrc", l[9], "pledgeObj", l[10], "objSituation", l[11], "overall", l[12]),
				"rateInfo", m("eduEco", l[5], "address", l[7]), "upfilesList", files);
	}

	Object lenderAgreement(Req q) {
		Tender t = tender(q.get("TndId"));
		if (!canSee(q.u, t)) return fail("001", "投资记录不存在");
		return ok("ownList", m("realname", t.user.realname, "account", t.account, "name", t.product[2], "card_id", t.user.cardId,
				"addTime", "" + t.time.atZone(ZoneId.systemDefault()).toEpochSecond()));
	}

	Object ownList(Req q) {
		Tender t = tender(q.get("TndId"));
		if (!canSee(q.u, t)) return fail("001", "投资记录不存在");
		List<Object> l = new ArrayList<>();
		for (Object[] x : matches().get(t)) {
			String[] loan = (String[]) x[0];
			boolean tr = !loan[15].isEmpty();
			l.add(m("type", tr ? "1" : "0", "trunUserId", Integer.parseInt(loan[1]), "realname", tr ? loan[15] : loan[2]));
		}
		return ok("ownList", l);
	}

	Object agreementPage(Req q, boolean transfer) {
		Tender t = tender(q.get("TndId"));
		String[] l = loan(q.get("trunUserId"));
		double amt = 0;
		if (canSee(q.u, t)) for (Object[] x : matches().get(t)) if (x[0] == l) amt += (Double) x[1];
		if (amt == 0) return page("协议", "<p>协议不存在</p>");
		String body = "<p>借款人：" + esc(l[2]) + "（身份证号 " + maskId(l[6]) + "）</p><p>金额：" + money(amt) + " 元</p><p>日期："
				+ t.time.toLocalDate() + "</p><p>年化利率：" + apr(days(t)) + "%</p>";
		if (transfer) return page("债权转让协议", "<p>转让人：" + esc(l[15]) + "</p><p>受让人：" + esc(name(t.user)) + "</p>" + body
				+ "<p>转让人将其对上述借款人的债权转让给受让人，受让人自转让之日起享有该债权的全部权利。</p>");
		return page("借款协议", "<p>出借人：" + esc(name(t.user)) + "</p>" + body
				+ "<p>借款人承诺按期归还本息；借款人逾期时，由平台按约定代为偿付，保障出借人本息。</p>");
	}

	// ---- invitations ----

	Map<String, Object> profitRow(User v, int level) {
		double[] c = commission(v, level);
		double sum = 0;
		int days = 0;
		for (Tender t : mine(v)) { sum += left(t); days = Math.max(days, days(t)); }
		return m("profitSum", money(c[0] + c[1]), "userID", "" + v.id, "profitSum1", money(c[1]), "realname", name(v),
				"phone", v.phone, "tendAccount", money(sum), "ivtDays", "" + days);
	}

	Object profitAll(Req q) {
		double[] l1 = new double[2], l2 = new double[2];
		int n2 = 0;
		List<Object> rows = new ArrayList<>();
		for (User v : invitees(q.u)) {
			double[] c = commission(v, 1);
			l1[0] += c[0]; l1[1] += c[1];
			rows.add(profitRow(v, 1));
			for (User w : invitees(v)) { c = commission(w, 2); l2[0] += c[0]; l2[1] += c[1]; n2++; }
		}
		return ok("proFS", money(l1[0] + l2[0]), "proFN", money(l1[1] + l2[1]), "iVt1", "" + rows.size(), "iVt2", "" + n2,
				"ProfitAllLv1", money(l1[0] + l1[1]), "ProfitAllLv2", money(l2[0] + l2[1]), "ProfitLevel", rows);
	}

	Object profitSec(Req q) {
		User v = user(q.get("secUID"));
		if (v == null || level(q.u, v) != 1) return fail("001", "无权查看该用户");
		List<Object> rows = new ArrayList<>();
		for (User w : invitees(v)) rows.add(profitRow(w, 2));
		return ok("ProfitLevel", rows);
	}

	Object profitTendList(Req q) {
		User v = user(q.get("secUID"));
		int lv = v == null ? 0 : level(q.u, v);
		if (lv == 0) return fail("001", "无权查看该用户");
		List<Object> rows = new ArrayList<>();
		for (Tender t : mine(v)) {
			int d = days(t);
			rows.add(m("id", t.id, "addTime", DT.format(t.time), "account", money(t.account), "fname", t.product[2],
					"apr", tiers.get(tier(d)).apr, "holdDays", "" + d, "interest", money(interest(t)),
					"profit", money(left(t) * rule("commission" + lv) / 100 / 360 * d)));
		}
		if (rows.isEmpty()) return fail("002", "暂无投资记录");
		return ok("ProfitLevel", rows);
	}

	// ---- content ----

	String pic(Req q, Object n) { return q.base + "/Melon/pic/" + n + ".png"; }

	Object banners(Req q) {
		List<Object> l = new ArrayList<>();
		for (String[] b : banners) l.add(m("pic", pic(q, b[1]), "url", q.base + "/Melon/notice.do?id=" + b[2]));
		return ok("scrollpic", l);
	}

	Object notices(Req q) {
		if (!q.get("Type").matches("[01]")) return fail("001", "类型错误");
		int type = Integer.parseInt(q.get("Type")), order = 0;
		List<Notice> ns = new ArrayList<>(notices);
		ns.sort((a, b) -> b.time.compareTo(a.time));
		List<Object> l = new ArrayList<>();
		for (Notice n : ns) {
			if (n.type != type) continue;
			order++;
			boolean s = type == 1;   // media reports carry every field as text
			l.add(m("id", s ? "" + n.id : n.id, "title", n.title, "content", n.content, "headpic", pic(q, n.head),
					"status", s ? "1" : (Object) 1, "order", s ? "" + order : order, "footpic", pic(q, n.foot),
					"addtime", "" + n.time.atZone(ZoneId.systemDefault()).toEpochSecond(), "type", s ? "" + n.type : n.type));
		}
		return ok("noticeList", l);
	}

	Object noticePage(Req q) {
		for (Notice n : notices) if (q.get("id").equals("" + n.id))
			return page(n.title, "<p>" + n.time.toLocalDate() + "</p><img src='" + pic(q, n.head) + "' width='100%'><p>" + esc(n.content) + "</p>");
		return null;
	}

	Object rates(Req q) {
		List<Object> l = new ArrayList<>();
		for (Tier t : tiers) l.add(m("id", t.id, "apr", t.apr, "ename", t.ename, "name", t.name, "period", "" + t.from));
		return l;
	}

	Object contract1(Req q) {
		return page("财富宝授权委托书", "<p>委托人（出借人）授权平台将其购买" + esc(products.get(0)[2])
				+ "的资金，按平台推荐的借款项目进行匹配出借，并授权平台在借款到期或委托人申请赎回时代为收回本息、办理债权转让。</p>"
				+ "<p>资金自买入之日起锁定" + (int) rule("lockDays") + "天，锁定期满后可申请赎回，每日赎回额度 "
				+ money(rule("dayLimit")) + " 元。</p><p>本授权自委托人确认支付之日起生效。</p>");
	}

	Object contract2(Req q) {
		StringBuilder b = new StringBuilder("<p>出借人通过平台出借资金，年化利率随持有时间提高：</p><table border='1' cellpadding='4'><tr><th>持有时间</th><th>年化利率</th></tr>");
		for (Tier t : tiers) b.append("<tr><td>").append(esc(t.name)).append("</td><td>").append(t.apr).append("%</td></tr>");
		b.append("</table><p>收益 = 本金 × 年化利率 ÷ 360 × 持有天数。起投金额 ").append((int) rule("minBuy")).append(" 元，按 ")
				.append((int) rule("minBuy")).append(" 元递增；锁定期 ").append((int) rule("lockDays"))
				.append(" 天，赎回手续费率 ").append(rule("feeRate") * 100).append("%。</p>");
		return page("财富宝出借咨询与服务协议", b.toString());
	}

	// ---- buying ----

	static String hidden(String k, String v) { return "<input type='hidden' name='" + k + "' value='" + esc(v) + "'>"; }

	Object orderPage(Req q) {
		String[] p = product(q.get("FrtId"));
		if (p == null) p = products.get(0);
		int min = (int) rule("minBuy");
		return page(p[2] + " 买入", "<p>账户：" + esc(name(q.u)) + "</p><p>年化利率 " + tiers.get(0).apr + "% 起，持有越久利率越高，最高 "
				+ tiers.get(tiers.size() - 1).apr + "%</p><form method='post' action='/payment/pay'>" + hidden("sKey", q.u.sKey)
				+ hidden("userID", "" + q.u.id) + hidden("FrtId", p[1]) + "<p>买入金额（元）：<input name='amount' type='number' min='"
				+ min + "' step='" + min + "' value='" + min + "'></p><p><label><input type='checkbox' required checked>我已阅读并同意</label>"
				+ "<a href='/Melon/fortune/getcontra1.do'>《财富宝授权委托书》</a>和<a href='/Melon/fortune/getcontra2.do'>《财富宝出借咨询与服务协议》</a></p>"
				+ "<p><button type='submit'>确认支付</button></p></form>");
	}

	/** The payment service's stand-in: unpaid unless a test switched it; when paid, records the holding. */
	Object pay(Req q) {
		String[] p = product(q.get("FrtId"));
		long amt, min = (long) rule("minBuy");
		try { amt = Long.parseLong(q.get("amount")); } catch (NumberFormatException e) { amt = -1; }
		if (p == null || amt < min || amt % min != 0) return page("支付失败", "<p>买入金额须不少于" + min + "元，且为" + min + "的整数倍</p>");
		if (!paymentsSucceed) return page("未支付", "<p>支付未完成（unpaid）</p>");
		Tender t = new Tender();
		for (Tender x : tenders) t.id = Math.max(t.id, x.id + 1);
		t.user = q.u; t.product = p; t.account = amt; t.time = LocalDateTime.now(); t.term = "1"; t.ordid = ORD.format(t.time) + t.id;
		tenders.add(t);
		// BuyH5Activity reads the result code at url[61,65): pad so "0000" lands there.
		StringBuilder u = new StringBuilder(q.base + "/Melon/pay/result.do?p=");
		while (u.length() < 55) u.append('-');
		return URI.create(u + "&code=0000&ord=" + t.ordid);
	}

	Object payResult(Req q) {
		for (Tender t : tenders) if (q.get("code").equals("0000") && t.ordid.equals(q.get("ord")))
			return page("支付成功", "<p>" + esc(t.product[2]) + " 买入 " + money(t.account) + " 元</p><p>订单号：" + t.ordid + "</p><p>时间："
					+ DT.format(t.time) + "</p>");
		return page("未支付", "<p>支付未完成（unpaid）</p>");
	}

	// ---- HTTP ----

	Object expired(String key) {
		if (key.endsWith("createOrder2.do") || key.endsWith("/LendDetail.do") || key.endsWith("/ownDetail.do") || key.equals("/payment/pay"))
			return page("登录超时", "<p>" + EXPIRED + "</p>");
		Map<String, Object> r = fail("400", EXPIRED);
		if (key.equals("apiBack/safeCent/queryInfo.do")) r.put("ivtFlag", "0");
		if (key.equals("apiBack/myQuery.do")) r.putAll(m("sumAccountIvt", "0.00", "rendSum", "0.00", "rendSumDef", "0.00", "accList", new ArrayList<>()));
		if (key.equals("apiBack/payBack/feeQeury.do")) feeReply(r, null, null);
		return r;
	}

	synchronized void exchange(HttpExchange ex) throws IOException {
		try {
			Req q = new Req();
			q.path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			q.base = "http://" + (host != null ? host : "127.0.0.1:" + port());
			parse(q.p, ex.getRequestURI().getRawQuery());
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) body.write(buf, 0, n);
			parse(q.p, new String(body.toByteArray(), U));
			String key = q.path.startsWith("/Melon/") ? q.path.substring(7) : q.path;
			Object out = null;
			if (key.equals("/sms")) out = sms.containsKey(q.get("phone")) ? sms.get(q.get("phone")) : null;
			else if (key.matches("pic/\\d+\\.png") && pics.containsKey(Integer.valueOf(key.replaceAll("\\D", ""))))
				out = png(480, 240, pics.get(Integer.valueOf(key.replaceAll("\\D", ""))));
			else if (routes.containsKey(key)) {
				boolean session = key.startsWith("apiBack/") || key.equals("/payment/pay");
				if (session) {
					q.u = user(q.get("userID"));
					if (q.u == null || q.u.sKey == null || !q.u.sKey.equals(q.get("sKey"))) q.u = null;
				}
				out = session && q.u == null ? expired(key) : routes.get(key).call(q);
			}
			if (out == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(U));
			else if (out instanceof URI) { ex.getResponseHeaders().set("Location", out.toString()); ex.sendResponseHeaders(303, -1); ex.close(); }
			else if (out instanceof byte[]) send(ex, 200, "image/png", (byte[]) out);
			else if (out instanceof String) send(ex, 200, ((String) out).startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8", ((String) out).getBytes(U));
			else { StringBuilder b = new StringBuilder(); json(b, out); send(ex, 200, "application/json; charset=utf-8", b.toString().getBytes(U)); }
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(U));
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	static void parse(Map<String, String> p, String s) throws UnsupportedEncodingException {
		if (s == null) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
			if (!k.isEmpty()) p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	// ---- tiny JSON writer, HTML, PNG ----

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> ok(Object... kv) { Map<String, Object> r = m("RespCode", "000", "RespDesc", "成功"); r.putAll(m(kv)); return r; }

	static Map<String, Object> fail(String code, String desc) { return m("RespCode", code, "RespDesc", desc); }

	static double round(double d) { return BigDecimal.valueOf(d).setScale(2, java.math.RoundingMode.HALF_UP).doubleValue(); }

	static String money(double d) { return String.format(Locale.ROOT, "%.2f", d); }

	static void json(StringBuilder b, Object o) {
		if (o instanceof Map) {
			b.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) { b.append(sep); json(b, e.getKey()); b.append(':'); json(b, e.getValue()); sep = ","; }
			b.append('}');
		} else if (o instanceof List) {
			b.append('[');
			String sep = "";
			for (Object x : (List<?>) o) { b.append(sep); json(b, x); sep = ","; }
			b.append(']');
		} else if (o instanceof Double) b.append(BigDecimal.valueOf(round((Double) o)).stripTrailingZeros().toPlainString());
		else if (o instanceof Number) b.append(o);
		else {
			b.append('"');
			for (char c : String.valueOf(o).toCharArray())
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			b.append('"');
		}
	}

	static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;"); }

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>" + esc(title)
				+ "</title></head><body style='font-family:sans-serif;padding:8px'><h3>" + esc(title) + "</h3>" + body + "</body></html>";
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(U))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) { throw new IllegalStateException(e); }
	}

	/** A solid-colour RGB PNG. */
	static byte[] png(int w, int h, int rgb) throws IOException {
		byte[] row = new byte[1 + w * 3];
		for (int x = 0; x < w; x++) { row[1 + 3 * x] = (byte) (rgb >> 16); row[2 + 3 * x] = (byte) (rgb >> 8); row[3 + 3 * x] = (byte) rgb; }
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		DeflaterOutputStream d = new DeflaterOutputStream(z);
		for (int y = 0; y < h; y++) d.write(row);
		d.close();
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(head);
		o.writeInt(w); o.writeInt(h); o.write(new byte[]{8, 2, 0, 0, 0});
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", head.toByteArray());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream o = new DataOutputStream(out);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(U));
		crc.update(data);
		o.writeInt(data.length); o.write(type.getBytes(U)); o.write(data); o.writeInt((int) crc.getValue());
	}
}
