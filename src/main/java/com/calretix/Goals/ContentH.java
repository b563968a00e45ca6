/*
 * Builds, as one string, the HTML page that Content writes into its WebView. The string starts
 * with blank padding, then a head holding styles and the small script functions that
 * Content.initJs calls by name. The body follows, with a three-column layout of scale labels, a
 * vertical progress bar and a current-value column. Button captions come from Content.mThis's
 * resources, so Content.onCreate must have run first. The edit, add and history buttons sit in
 * hidden blocks and call the window.android bridge, and a final script calls back into the bridge
 * so values are filled in after the elements exist.
 */
package com.calretix.Goals;

public class ContentH {	
	static MyDBHelper mDBHelper;    
    public static String getH(){
    	
    	// A new helper is created on each call, with Content.mThis as its context.
    	mDBHelper =  new MyDBHelper(Content.mThis, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
    	
    	
		StringBuilder sbFirst = new StringBuilder();
		// Leading blank padding placed before the page markup
		for (int i = 0; i < 1000; i++) { sbFirst.append("                                                                                        ");		}		
		
		// The result ends up between double quotes in a script string, so any markup added here
		// must stay free of double quotes; attribute values use single quotes or none.
		String c  ="";
		
		c  += "  \t\t<html>";
		c  += "   \t\t   \t\t<head>";
		c  += "   \t\t   \t\t<meta http-equiv='Content-Type' content='text/html; charset=utf-8'>";
		c  += "   \t\t   \t\t<meta name='viewport' content='user-scalable=no, initial-scale=1.0, maximum-scale=1, minimum-scale=1, width=device-width'>";
		c  += "   \t\t   \t\t<meta name='apple-mobile-web-app-capable' content='yes'>";
		c  += "   \t\t   \t\t<meta name='apple-mobile-web-app-status-bar-style' content='black'>";		
		c  += "   \t\t   \t\t<link rel='stylesheet' type='text/css' href='css.css' />";	
		c  += "   \t\t   \t\t<title></title>";
		c  += " <style>";
		// The container lets the bg.png image span the bar's height behind the table, centred by
		// the 50% offset and translate; z-index 2 on .table-content keeps the labels above it.
		c  += "        .table-container {";
		c  += "            position: relative;";
		c  += "            width: 100%;";
		c  += "            height: 100%;";
		c  += "        }";
		c  += "        .table-container img {";
		c  += "            position: absolute;";
		c  += "            top: 0;";
		c  += "            left: 50%;";
		c  += "            transform: translateX(-50%);";
		c  += "            height: 100%;";
		c  += "            z-index: 1;";
		c  += "        }";
		c  += "        .table-content {";
		c  += "            position: relative;";
		c  += "            z-index: 2; "; 
		c  += "        }";
		c  += "    </style>";
		
		
		c  += "<script>";
		// These functions use id-named globals (t1, tdNow, td100, td0, tr1, tr2, tr11, tr22),
		// which resolve to the elements with those ids in the body below.
		c  += "function t1innerText(cont){t1.innerText=cont ;}";
		// tdNow shows the percentage in red above the current value and unit in white.
		c  += "function tdNowinnerHTML(nowp , now , unit) {tdNow.innerHTML='<font color=#e60202><b>'+ nowp +'%</b></font><br><font color=#ffffff>' + now + ' '\t+ unit + '</font>';} ";
		c  += "function td100innerHTML(goals,unit ){td100.innerHTML='<font color=#e60202>100%</font><br><font color=#ffffff>'+ goals + ' ' + unit + '</font>';}";
		c  += "function td0innerHTML(start,unit ){td0.innerHTML='<font color=#e60202>0%</font><br><font color=#ffffff>'+ start + ' ' + unit + '</font>';}";
		c  += "function td100bottom(){td100.style.verticalAlign='bottom';}";
		c  += "function td100top(){javascript:td100.style.verticalAlign='top';}";
		// The four height setters take a bare number and append %, so Content passes nowp and i2
		// as plain integers.
		c  += "function tr2style(nowp){tr2.style.height='' + nowp + '%';}";
		c  += "function tr1style(i2){tr1.style.height='' + i2 + '%';}";
		c  += "function tr22style(nowp){tr22.style.height='' + nowp + '%';}";
		c  += "function tr11style(i2){tr11.style.height='' + i2 + '%';}";
		c  += "</script>";	
		
		
		c  += "   \t\t   \t\t </head>";
		c  += "   \t\t   \t\t<body topmargin='0' bgcolor='black'>";
		c  += "   \t\t   \t\t<form name=f1>";
		c  += "   \t\t   \t\t<br>";
		// Hidden tab strip whose only target, t1, is set through t1innerText.
		c  += "   \t\t   \t\t<ul id ='tabs' style='width:87%;display:none'><li><a id=t1></a></li> ";
		c  += "   \t\t   \t\t</ul> ";
		
		
		// Hidden edit button; goModify reaches Content's modifyHandler, which opens AddGoals.
		c += "   \t\t\t\t<div align=right width=100% style='display:none'>";
		c += "\t\t\t\t\t<input type=button value='√ "  + Content.mThis.getResources().getString(R.string.bEdit)   + "' onclick='window.android.goModify()' class='myButton'>";
		c += "   \t\t   \t\t</div>";
		
		
		c += "   \t\t   \t\t<div id=div1 width=98%>";
		c += "   \t\t   \t\t";
		c += " \t\t\t\t\t\t<table width='100%' height='90%' >";
		c += "    \t\t\t\t\t\t<tr>";
		c += "    \t\t\t\t\t\t\t<td valign=top width=20% align=right> ";
		// Left column: td100 heads the top half and td0 sits at the foot of the bottom half, so
		// the two labels mark the ends of the scale.
		c += "\t\t\t\t\t\t\t\t\t<table class=table-content width='100%' height='100%' cellspacing='0' cellpadding='0' border='0' >";
		c += "\t\t\t\t\t\t\t\t\t<tr  style=height:50% >";
		c += "\t\t\t\t\t\t\t\t\t<td  valign=top  id=td100 align=right  > 100%</td>";
		c += "\t\t\t\t\t\t\t\t\t</tr>";
		c += "\t\t\t\t\t\t\t\t\t<tr  style=height:50%>";
		c += "\t\t\t\t\t\t\t\t\t<td valign=bottom  id=td0 align=right> 0% </td>";
		c += "\t\t\t\t\t\t\t\t\t</tr>";
		c += "\t\t\t\t\t\t\t\t\t</table>";
		c += "    \t\t\t\t\t\t\t</td>";		
		
		c += "    \t\t\t\t\t\t\t<td width=10%>";
		c += "\t\t\t\t\t\t\t<div class=table-container>\t\t";
		c += "    \t\t\t\t\t\t<img src=bg.png> ";
		// Bar: tr1 is the grey empty share on top and tr2 the blue filled share below, each 50%
		// until Content sets them.
		c += "\t\t\t\t\t\t\t\t\t<table width='100%' height='100%' bordercolor='#cfd3d1' cellspacing='0' cellpadding='0' border='0'>";
		c += "\t\t\t\t\t\t\t\t\t<tr  id=tr1 style=height:50%>";
		c += "\t\t\t\t\t\t\t\t\t<td  valign=top width=10% bgcolor='#eeeeee'></td>";
		c += "\t\t\t\t\t\t\t\t\t</tr>";
		c += "\t\t\t\t\t\t\t\t\t<tr  id=tr2 style=height:50%>";
		c += "\t\t\t\t\t\t\t\t\t<td  bgcolor='#0b8df1' ></td>";
		c += "\t\t\t\t\t\t\t\t\t</tr>";
		c += "\t\t\t\t\t\t\t\t\t</table>";
		c += "    \t\t\t\t\t\t</div>";
		c += "\t\t\t\t\t</td>";
		
		
		c += "    \t\t\t\t\t\t\t<td valign=top width=20% align=right> ";
		c += "    \t\t\t\t\t";
		// The right column mirrors the bar rows, so tdNow, aligned to the top of tr22, lines up
		// with the top edge of the blue fill.
		c += "\t\t\t\t\t\t\t\t\t<table width='100%' height='100%'  cellspacing='0' cellpadding='0' border='0'>";
		c += "\t\t\t\t\t\t\t\t\t<tr  id=tr11 style=height:50%>";
		c += "\t\t\t\t\t\t\t\t\t<td  valign=top width=10% ></td>";
		c += "\t\t\t\t\t\t\t\t\t</tr>";
		c += "\t\t\t\t\t\t\t\t\t<tr  id=tr22  style=height:50%>";
		c += "\t\t\t\t\t\t\t\t\t<td    valign=top id=tdNow > nowValue </td>";
		c += "\t\t\t\t\t\t\t\t\t</tr>";
		c += "\t\t\t\t\t\t\t\t\t</table>";
		
		
		c += "    \t\t\t\t\t\t\t</td>\t\t\t\t\t\t";
		c += "    \t\t\t\t\t\t</tr>\t";
		
		c += "    \t\t\t\t\t\t</table>";
		c += "   \t\t   \t\t";
		c += "   \t\t   \t\t</div>";
		
		
		c += "   \t\t\t";   	
		c += "   \t\t   \t\t<br>";

		// Hidden add and history buttons; goAdd and goHis reach Content's addHandler and
		// historyHandler.
		c += "   \t\t\t\t<div align=center width=100% style='display:none'>";
		c += "   \t\t   \t\t\t<input type=button value='+ "  + Content.mThis.getResources().getString(R.string.bAdd)   + "' onclick='window.android.goAdd()' class='myButton'> <span style=width:50px;> </span>";	
		c += "\t\t\t\t\t<input type=button value='≡ "  + Content.mThis.getResources().getString(R.string.bHistory)   + "' onclick='window.android.goHis()' class='myButton'>";
		c += "   \t\t   \t\t</div>";
		
			
		c += "   \t\t   \t\t</form>";
		c += "   \t\t   \t\t </body>";
		c += "</html>";		
		
		
		// Placed after the closing html tag so it runs once the elements above have been parsed;
		// the bridge's initJs is what fills in the figures.
		c  += "<script>window.android.initJs();</script>";

    	// Padding comes first, then the markup, and the caller writes the whole string with a
    	// single document.write.
    	return sbFirst.toString()  +   c    ;

    }
}
