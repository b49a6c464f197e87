package com.welmerex.gaea.client.core.logic;

import com.welmerex.gaea.client.util.Utils;

/**
 * Sorts the href of a link into the kind of action HtmlPage.handleLinkOpen takes.
 */
public class UrlUtil
{
    /**
     * The built-in command that shows the push message list.
     */
    public static final String SCRIPT_SHOWDOCLIST = "showdoclist";

    public static enum URLType
    {
        URL_HTTP,           // 服务器上的页面 (http, https, ftp)
        URL_FILE,           // 应用内的本地文件 (res:, file:, 相对路径, openpage:)
        URL_SYSFILE,        // 客户端根目录下的文件 (sys:)
        URL_SCRIPT,         // 客户端命令 (script:, tel:, open:, browser:, 内置命令)
        URL_JAVASCRIPT,     // 页面脚本 (javascript:, 或 f(...) 形式)
        URL_DOWNLOADSCRIPT, // 下载 (download:)
        URL_PREVIEWSCRIPT,  // 预览 (preview:)
        URL_OPENFILE,       // 下载后打开 (openfile:)
        URL_SIGNATURE,      // 手写签名 (signature:)
        URL_SIGNPREVIEW,    // 签名预览 (signpreview:)
        URL_POPCONTEXTMENU  // 弹出菜单 (script:popmenu(id))
    }

    /**
     * The built-in commands that may be written without the "script:" prefix.
     */
    private static final String[] COMMANDS = { "close", "gohelp", "goabout", "srvmng.list", "godownload",
            "goregister", "gosetting", SCRIPT_SHOWDOCLIST, "gogaeaupdate" };

    /**
     * Returns the kind of href and puts into outParam what that kind works on: the address
     * without its type prefix for download/preview/openfile/signature/signpreview and
     * javascript:, the resolved path for sys:, the href itself otherwise.
     */
    public static URLType parseUrl(String href, StringBuffer outParam)
    {
        String url = (href == null) ? "" : href.trim();
        String lower = url.toLowerCase();
        if (outParam != null)
        {
            outParam.setLength(0);
        }
        URLType type;
        String param = url;
        if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("ftp://"))
        {
            type = URLType.URL_HTTP;
        }
        else if (lower.startsWith("download:"))
        {
            type = URLType.URL_DOWNLOADSCRIPT;
            param = url.substring("download:".length());
        }
        else if (lower.startsWith("download@"))
        {
            type = URLType.URL_DOWNLOADSCRIPT;
            param = url.substring("download@".length());
        }
        else if (lower.startsWith("preview:"))
        {
            type = URLType.URL_PREVIEWSCRIPT;
            param = url.substring("preview:".length());
        }
        else if (lower.startsWith("openfile:"))
        {
            type = URLType.URL_OPENFILE;
            param = url.substring("openfile:".length());
        }
        else if (lower.startsWith("signpreview:"))
        {
            type = URLType.URL_SIGNPREVIEW;
            param = url.substring("signpreview:".length());
        }
        else if (lower.startsWith("signature:"))
        {
            type = URLType.URL_SIGNATURE;
            param = url.substring("signature:".length());
        }
        else if (lower.startsWith("javascript:"))
        {
            type = URLType.URL_JAVASCRIPT;
            param = url.substring("javascript:".length());
        }
        else if (lower.startsWith("script:popmenu("))
        {
            type = URLType.URL_POPCONTEXTMENU;
        }
        else if (lower.startsWith("script:") || lower.startsWith("tel:") || lower.startsWith("open:")
                || lower.startsWith("browser:") || lower.startsWith("sendsms:") || isCommand(lower))
        {
            type = URLType.URL_SCRIPT;
        }
        else if (lower.startsWith("sys:"))
        {
            type = URLType.URL_SYSFILE;
            param = Utils.getSysFilePath(url);
        }
        else if (lower.startsWith("res:") || lower.startsWith("file:") || lower.startsWith("openpage:"))
        {
            type = URLType.URL_FILE;
        }
        else if (url.indexOf('(') > 0 && url.indexOf(')') > url.indexOf('('))
        {
            // An onclick written as a call, e.g. "doSubmit('a')".
            type = URLType.URL_JAVASCRIPT;
        }
        else
        {
            type = URLType.URL_FILE;
        }
        if (outParam != null)
        {
            outParam.append(param);
        }
        return type;
    }

    private static boolean isCommand(String lower)
    {
        for (int i = 0; i < COMMANDS.length; i++)
        {
            if (COMMANDS[i].equals(lower))
            {
                return true;
            }
        }
        return false;
    }
}
