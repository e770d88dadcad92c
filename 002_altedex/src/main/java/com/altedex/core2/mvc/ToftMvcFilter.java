/*
 * Decides for each request whether the servlet path names a configured action and, if not, passes
 * the request down the chain untouched. For an action it sets the request encoding, binds a
 * ToftContext to the thread for the duration of the call and may record entry into a licensed
 * module. It then runs the action through ToftMvcFactory and forwards or redirects to the page
 * named by the result. The init classes listed in the filter parameters are created and
 * initialized in order at startup and destroyed in the same order.
 */
package com.altedex.core2.mvc;

import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;
import com.altedex.core2.UserInfo;
import com.altedex.core2.mvc.bean.ToftAction;
import com.altedex.core2.user.MenuModel;
import com.altedex.ext2.lisence.LicenseListener;
import com.altedex.utils.ToftLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * MVC入口，过滤*.do：建立请求的ToftContext，执行配置的动作方法，按结果名转到页面。
 * 动作抛出ToftException时，消息放入请求属性msg，转到结果error（未配置时为/error.jsp）。
 * 请求路径是登录会话当前机构的一个菜单项、且该项有模块号时，先以LicenseListener.addModule登记进入该模块。
 * 启动时以本过滤器的FilterConfig执行初始化参数inits列出的IToftInit类。
 */
public class ToftMvcFilter implements Filter {

	public static final String ERROR_PAGE = "/error.jsp";

	private final List<IToftInit> inits = new ArrayList<IToftInit>();

	public void init(FilterConfig config) throws ServletException {
		String names = config.getInitParameter("inits");
		if (names == null)
			return;
		// Names may be separated by commas or whitespace; " a.B, c.D" splits into an empty first
		// entry, a.B and c.D, and the empty entry is skipped.
		for (String name : names.split("[,\\s]+")) {
			if (name.length() == 0)
				continue;
			IToftInit init;
			try {
				init = (IToftInit) Class.forName(name).newInstance();
			} catch (Exception e) {
				throw new ServletException(name, e);
			}
			ToftLogger.info("init " + name);
			// Each class is initialized before the next is created, and it is remembered for
			// destroy only after its init returns normally.
			init.init(config);
			inits.add(init);
		}
	}

	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) resp;
		String path = request.getServletPath();
		// A path such as /x/y.do is looked up as /x/y; any other path leaves action null.
		ToftAction action = path.endsWith(ToftMvcFactory.EXTENSION)
				? (ToftAction) ToftMvcFactory.getAction(path.substring(0, path.length() - ToftMvcFactory.EXTENSION.length())) : null;
		if (action == null) {
			chain.doFilter(req, resp);
			return;
		}
		// UTF-8 is applied only when the client sent no encoding, and it must be set before any
		// parameter is read to take effect.
		if (request.getCharacterEncoding() == null)
			request.setCharacterEncoding("UTF-8");
		// The context is bound before the action is created so the action and the services it
		// calls can reach the request, and the finally block unbinds it even when an exception
		// escapes.
		ToftContext.setToftContext(new ToftContext(request, response));
		try {
			String page;
			// Stays false on the error path, so the error page is forwarded, never redirected.
			boolean redirect = false;
			try {
				enterModule(request.getSession(false), path);
				action.setO(ToftMvcFactory.CreateAction(action.getClazz(), action.getInterceptorList()));
				ToftMvcFactory.serviceAction(action);
				page = action.getPage(action.getResult());
				redirect = action.isRedirect(action.getResult());
			} catch (ToftException e) {
				ToftLogger.error(path + ": " + e.convertMessage());
				request.setAttribute("msg", e.convertMessage());
				// Without a result named error, the shared ERROR_PAGE is used.
				page = action.getPage("error") == null ? ERROR_PAGE : action.getPage("error");
			}
			// A result name with no configured page, or a response the action already committed,
			// ends the request here.
			if (page == null || response.isCommitted())
				return;
			if (redirect)
				response.sendRedirect(request.getContextPath() + page);
			else
				request.getRequestDispatcher(page).forward(request, response);
		} finally {
			ToftContext.setToftContext(null);
		}
	}

	/** 会话在登录时读到的当前机构菜单中，找到路径为path且有模块号的菜单项时，进入其模块（license检查日期与人数） */
	private static void enterModule(HttpSession session, String path) throws ToftException {
		// getSession(false) keeps a request without a session from creating one, and in that case
		// no module is entered.
		UserInfo user = session == null ? null : (UserInfo) session.getAttribute(ToftContext.USER_KEY);
		// Menus are grouped by unit id, and only the current unit's entry, a map of menu lists, is
		// searched.
		Map modules = user == null || user.getMenus() == null ? null : (Map) user.getMenus().get(user.getUnitId());
		if (modules == null)
			return;
		for (Object menus : modules.values())
			for (Object o : (List) menus) {
				MenuModel menu = (MenuModel) o;
				// The menu URL is cut at the first ? or #, so the menu URL /a/b.do?x=1 matches the
				// request path /a/b.do, and the search stops at the first match.
				if (menu.getUrl() != null && path.equals(menu.getUrl().toString().split("[?#]")[0])
						&& menu.getModuleId() != null && menu.getModuleId().toString().length() > 0) {
					LicenseListener.addModule(menu.getModuleId().toString(), session);
					return;
				}
			}
	}

	public void destroy() {
		for (IToftInit init : inits)
			init.destroy();
		inits.clear();
	}
}
