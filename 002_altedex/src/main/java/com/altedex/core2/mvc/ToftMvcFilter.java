package com.altedex.core2.mvc;

import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;
import com.altedex.core2.mvc.bean.ToftAction;
import com.altedex.utils.ToftLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * MVC入口，过滤*.do：建立请求的ToftContext，执行配置的动作方法，按结果名转到页面。
 * 动作抛出ToftException时，消息放入请求属性msg，转到结果error（未配置时为/error.jsp）。
 * 启动时以本过滤器的FilterConfig执行初始化参数inits列出的IToftInit类。
 */
public class ToftMvcFilter implements Filter {

	public static final String ERROR_PAGE = "/error.jsp";

	private final List<IToftInit> inits = new ArrayList<IToftInit>();

	public void init(FilterConfig config) throws ServletException {
		String names = config.getInitParameter("inits");
		if (names == null)
			return;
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
			init.init(config);
			inits.add(init);
		}
	}

	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) resp;
		String path = request.getServletPath();
		ToftAction action = path.endsWith(ToftMvcFactory.EXTENSION)
				? (ToftAction) ToftMvcFactory.getAction(path.substring(0, path.length() - ToftMvcFactory.EXTENSION.length())) : null;
		if (action == null) {
			chain.doFilter(req, resp);
			return;
		}
		if (request.getCharacterEncoding() == null)
			request.setCharacterEncoding("UTF-8");
		ToftContext.setToftContext(new ToftContext(request, response));
		try {
			String page;
			boolean redirect = false;
			try {
				action.setO(ToftMvcFactory.CreateAction(action.getClazz(), action.getInterceptorList()));
				ToftMvcFactory.serviceAction(action);
				page = action.getPage(action.getResult());
				redirect = action.isRedirect(action.getResult());
			} catch (ToftException e) {
				ToftLogger.error(path + ": " + e.convertMessage());
				request.setAttribute("msg", e.convertMessage());
				page = action.getPage("error") == null ? ERROR_PAGE : action.getPage("error");
			}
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

	public void destroy() {
		for (IToftInit init : inits)
			init.destroy();
		inits.clear();
	}
}
