/*
 * Shows a fixed user agreement followed by a privacy policy as formatted text, with a back button
 * that closes the screen. BaseActivity drives the class through two overrides: initLayout supplies
 * the layout resource, and init wires the views found in it. init looks views up by id, so it
 * relies on the layout from initLayout already being set on the activity when it runs. The whole
 * agreement is one HTML string literal in the source. Html.fromHtml turns it into styled text for
 * a single TextView, so changing the wording means editing that literal and nothing else.
 */
package com.norlelin.ui.me

import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import com.norlelin.R
import com.norlelin.base.baseui.BaseActivity
import com.norlelin.base.common.expands.onClickAntiShake

/**
 *
 *    desc   : 用户协议页
 */
class LicenseActivity : BaseActivity() {
    /**
     * Does two independent steps with no shared state: it attaches a close handler to the back
     * button, then fills the agreement TextView. Both lookups expect btn_back to be an ImageView
     * and tv_license to be a TextView inside activity_license. If either id is missing from that
     * layout, findViewById returns null and the call on it fails at startup. In the HTML literal,
     * the "\n" pieces are whitespace that the HTML parser collapses, so visible paragraph and line
     * breaks come only from the p, h3 and br tags. The runs of &nbsp; entities are non-collapsing
     * spaces, and they are what produce the indented first line of the agreement paragraphs.
     * Because the text is assigned as a Spanned built once here, it does not change for the life
     * of the activity. Rotating or recreating the screen builds the same content again.
     */
    override fun init() {

        //退出
        findViewById<ImageView>(R.id.btn_back).onClickAntiShake {
            // Ends only this activity, so control goes back to whatever screen started it. No
            // result is set, so the caller gets the default cancelled result if it started this
            // screen for one. Closing by the button therefore looks the same to the caller as
            // pressing the system back key.
            finish()
        }

        //协议内容以html格式显示
        findViewById<TextView>(R.id.tv_license).text = Html.fromHtml("<body><div id=\"article_content\" class=\"article_content clearfix\">\n" +
                "            \n" +
                "                \n" +
                "                <div class=\"htmledit_views\" id=\"content_views\">\n" +
                "                                            <p><strong> 用户使用协议</strong></p>\n" +
                "\n" +
                "\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">请您本产品之前，请务必仔细阅读并理解《用户许可使用协议》（以下简称“本协议”）中规定的多有权利和限制。</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;我们一向尊重并会严格保护用户在使用本产品时的合法权益（包括用户隐私、用户数据等）不受到任何侵犯。</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;本协议（包括本文最后部分的隐私政策）是用户（包括通过各种合法途径获取到本产品的自然人、法人或其他组织机构，以下简称“用户”或“您”）与我们之间针对本产品相关事项最终的、完整的且排他的协议，并取代、合并之前的当事人之间关于上述事项的讨论和协议。</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;本协议将对用户使用本产品的行为产生法律约束力，您已承诺和保证有权利和能力订立本协议。用户开始使用本产品将视为已经接受本协议，请认真阅读并理解本协议中各种条款，包括免除和限制我们的免责条款和对用户的权利限制（未成年人审阅时应由法定监护人陪同），如果您不能接受本协议中的全部条款，请勿开始使用本产品。</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\"><strong>使用</strong></p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\"><strong>l &nbsp;</strong><strong>账户</strong></p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\"><strong>您必须承诺和保证：</strong></p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;1. 您使用本产品的行为必须合法</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;本产品将会依据本协议“修改和终止”的规定保留或终止您的账户。您必须承诺对您的登录信息保密、不被其他人获取与使用，并且对您在本账户下的所有行为负责。您必须将任何有可能触犯法律的、未授权使用或怀疑为未授权使用的行为在第一时间通知本产品。本产品不对您因未能遵守上述要求而造成的损失承担法律责任。</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\"><strong>终端用户协议</strong></p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\"><strong>l &nbsp;</strong><strong>许可</strong></p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;依据本协议规定，本产品将授予您以下不可转让的、非排他的许可：</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;1.使用本产品的权利；</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;2.在您所有的网络通信设备、计算机设备和移动通信设备上下载、安装、使用本产品的权利。</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\"><strong>l &nbsp;</strong><strong>限制性条款</strong></p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;本协议对您的授权将受到以下限制：</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;1. 您不得对本产品进行任何形式的许可、出售、租赁、转让、发行或其他商业用途；</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;2. 除非法律禁止此类限制，否则您不得对本产品的任何部分或衍生产品进行修改、翻译、改编、合并、利用、分解、改造或反向编译、反向工程等；</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;3. 您不得以创建相同或竞争服务为目的使用本产品；</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;4. 除非法律明文规定，否则您不得对本产品的任何部分以任何形式或方法进行生产、复制、发行、出售、下载或显示等；</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;5. 您不得删除或破坏包含在本产品中的任何版权声明或其他所有权标记。</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\"><strong>l &nbsp;</strong><strong>费用</strong></p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;您必须自行负担购买本产品的费用，个人上网或第三方（包括但不限于电信或移动通讯提供商）收取的通讯费、信息费等相关费用。如涉及电信增值服务，我们建议您与增值服务提供商确认相关费用问题。</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\"><strong>l &nbsp;</strong><strong>版本</strong></p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">任何本产品的更新版本或未来版本、更新或者其他变更将受到本协议约束。</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\"><strong>遵守法律</strong></p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;您同意遵守《中华人民共和国合同法》、《中华人民共和国著作权法》及其实施条例、《全国人民代表大会常务委员会关于维护互联网安全的决定》（“人大安全决定”）、《中华人民共和国保守国家秘密法》、《中华人民共和国电信条例》（“电信条例“）、《中华人民共和国计算机信息系统安全保护条例》、《中华人民共和国计算机信息网络国际联网管理暂行规定》及其实施办法、《计算机信息系统国际联网保密管理规定》、《互联网信息服务管理办法》、《计算机信息网络国际联网安全保护管理办法》、《互联网电子公告服务管理规定》（“电子公告规定”）等相关中国法律法规的任何及所有的规定，并对以任何方式使用您的密码和您的账号使用本服务的任何行为及其结果承担全部责任。如违反《人大安全决定》有可能构成犯罪，被追究刑事责任。《电子公告规定》则有明文规定，上网用户使用电子公告服务系统对所发布的信息负责。《电信条例》也强调，使用电信网络传输信息的内容及其后果由电信用户负责。在任何情况下，如果本网站有理由认为您的任何行为，包括但不限于您的任何言论和其它行为违反或可能违反上述法律和法规的任何规定，本网站可在任何时候不经任何事先通知终止向您提供服务。</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\"><strong>用户内容</strong></p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\"><strong>l &nbsp;</strong><strong>用户内容</strong></p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;1.用户内容是指该用户下载、发布或以其他方式使用本产品时产生的所有内容（例如：您的信息、图片、音乐或其他内容）。</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;2.您是您的用户内容唯一的责任人，您将承担因您的用户内容披露而导致的您或任何第三方被识别的风险。</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;3.您已同意您的用户内容受到权利限制（详见“权利限制”）</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\"><strong>权利限制</strong></p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;您已同意通过分享或其他方式使用本产品中的相关服务，在使用过程中，您将承担因下述行为所造成的风险而产生的全部法律责任：</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;1.破坏宪法所确定的基本原则的；</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;2.危害国家安全、泄露国家秘密、颠覆国家政权、破坏国家统一的；</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;3.损害国家荣誉和利益的；</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;4.煽动民族仇恨、民族歧视，破坏民族团结的；</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;5.破坏国家宗教政策，宣扬邪教和封建迷信的；</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;6.散布淫秽、色情、赌博、暴力、凶杀、恐怖或者教唆犯罪的；</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;7.侮辱或者诽谤他人，侵害他人合法权益的；</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;8.含有法律、行政法规禁止的其他内容的。</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;您已经同意不在本产品从事下列行为：</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;1.发布或分享电脑病毒、蠕虫、恶意代码、故意破坏或改变计算机系统或数据的软件；</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;2.未授权的情况下，收集其他用户的信息或数据，例如电子邮箱地址等；</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;3.用自动化的方式恶意使用本产品，给服务器造成过度的负担或以其他方式干扰或损害网站服务器和网络链接；</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;4.在未授权的情况下，尝试访问本产品的服务器数据或通信数据；</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;5.干扰、破坏本产品其他用户的使用。</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\"><strong>修改和终止</strong></p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\"><strong>l &nbsp;</strong><strong>修改</strong></p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;本协议容许变更。如果本协议有任何实质性变更，我们将通过电子邮件来通知您。变更通知之后，继续使用本产品则为您已知晓此类变更并同意条款约束；</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;我们保留在任何时候无需通知而修改、保留或关闭本产品任何服务之权利；</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;您已同意我们无需因修改、保留或关闭本产品任何服务之权利；</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;您已同意我们无需因修改、保留或关闭本产品任何服务的行为对您或第三方承担责任。</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">l &nbsp;终止</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;本协议自您接受之日起生效，在您使用本产品的过程中持续有效，直至依据本协议终止；</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;尽管有上述规定，如果您使用本产品的时间早于您接受本协议的时间，您在此知晓并同意本协议于您接受本协议的时间，您在此知晓并同意本协议于您第一次使用本产品时生效，除非依据本协议提前终止；</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;我们可能会依据法律的规定，保留您使用本产品或者本账户的权利；无论是否通知，我们将在任何时间以任何原因终止本协议，包括出于善意的相信您违反了我们可接受使用政策或本协议的其他规定；</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;不受前款规定所限，如果用户侵犯第三人的版权且我们接到版权所有人或版权所有人的合法代理人的通知后，我们保留终止本协议的权利；</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;一旦本协议终止，您使用本产品的权利即告终止。您应当知晓您的产品终止意味着您的用户内容将从我们的活动数据库中删除。我们不因终止本协议对您承担任何责任，包括终止您的用户账户和删除您的用户内容。</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">第三方</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\"><strong>l &nbsp;</strong><strong>您已知晓或同意我们的部分服务时基于第三方的技术支持获得；</strong></p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;您已知晓本协议是您在与我们之前签订，而非您与上述第三方之间签订。我们是基于本产品所产生的内容、维护、支持服务、保证和由此产生的诉讼等事项的唯一责任人。您已同意遵守且授权给本产品限制您有条件地使用本产品的服务。</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\"><strong>l &nbsp;</strong><strong>第三方信息和服务</strong></p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;1.本产品包含了第三方的部分信息和服务。我们不控制且不对第三方的信息和服务负责；</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;2.我们仅为您使用方便的目的或为承诺和保证第三方的需要而提供此类信息和服务；</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;3.用户需对使用第三方信息和服务产生的风险承担法律责任；</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;4.当用户访问第三方信息和服务时，适用第三方的条款和政策。</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\"><strong>赔偿</strong></p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\"><strong>l &nbsp;</strong><strong>您已同意无害地使用本产品，避免因下述行为或相关行为遭受来第三方的任何投诉、诉讼、损失、损害、责任、成本和费用（包括律师费）：</strong></p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;1.用户使用本产品的行为；</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;2.用户的用户内容；</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;3.用户违反本协议的行为。</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\"><strong>&nbsp; &nbsp; &nbsp; &nbsp;l &nbsp;</strong><strong>我们保留专属抗辩权和请求赔偿的权利</strong></p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\"><strong>&nbsp; &nbsp; &nbsp; &nbsp;l &nbsp;</strong><strong>您已同意，除非获得我们书面同意，您不得在您与我们共同对第三方提起的诉讼中单方和解。</strong></p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\"><strong>&nbsp; &nbsp; &nbsp; &nbsp;l &nbsp;</strong><strong>我们将尽合理努力将此类诉讼、诉讼行为或进程通知您。</strong></p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\"><strong>&nbsp; &nbsp; &nbsp; &nbsp;l &nbsp;</strong><strong>在任何情况下，本产品都不对您或任何第三方因本协议产生的任何间接性、后果性、惩罚性的、偶然的、特殊或惩罚性的损害赔偿承担责任。访问、使用本产品所产生的损坏计算机系统或移动通讯设备数据的风险将由您个人承担。</strong></p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\"><strong>适用法律</strong></p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;本协议适用中华人民共和国法律；</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;如果双方发生纠纷，应本着友好的原则协商解决；如协商不成，应向所在地的法院提起诉讼。</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\"><strong>独立性</strong></p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;本协议中的某些条款因故无法适用，则本协议的其他条款继续适用且无法适用的条款将会被修改，以便其能够依法适用。</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\"><strong>完整性</strong></p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;本协议（包括隐私政策）是您和本产品之间关于本产品相关事项的最终的、完整的、排他的协议，且取代和合并之前当事人关于此类事项（包括之前的最终用户许可、服务条款和隐私政策）的讨论和协议；</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;每部分的题目只为阅读之便而无任何法律或合同义务；</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp; &nbsp; &nbsp; &nbsp;除非我们书面同意，您不得转让本协议所规定的权利义务。任何违反上述规定企图转让的行为均无效。</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp;</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\">&nbsp;</p>\n" +
                "\n" +
                "<p style=\"margin-left:0cm;\"><strong>隐私政策</strong></p>\n" +
                "\n" +
                "        <p>示例应用（以下简称“本产品”）非常重视用户的隐私权，具体细则如下：</p>\n" +
                "\n" +
                "        <h3>一、隐私权政策适用范围</h3>\n" +
                "        <p>包括本产品如何处理用户在登录其网站和服务器时留下的个人身份识别信息，以及与商业伙伴共享的其他身份识别信息。</p>\n" +
                "\n" +
                "        <h3>二、信息收集和使用</h3>\n" +
                "        <p>在你注册本产品帐户，使用其他本产品产品或服务，访问本产品网页, 或参加促销和有奖游戏时，本产品会收集你的个人身份识别资料。本产品也会收集来自商业伙伴的身份识别资料。<br>\n" +
                "            当你注册本产品帐户时,本产品会问及你的个人信息。只要你在本产品成功注册并登录服务器，本产品将可以识别你。<br>\n" +
                "            本产品会自动接收并记录服务器日志上的信息，其中包括你的 IP 地址，提交的数据等<br>\n" +
                "            本产品会将这些资料用于：改进为你提供的广告及网页内容，满足你对某种产品的需求或通知你最新产品信息。</p>\n" +
                "\n" +
                "        <h3>三、信息公开与共享</h3>\n" +
                "        <p>本产品不会将你的个人识别信息出租或出售给任何人。<br>\n" +
                "            以下情况除外：<br>\n" +
                "            * 你同意让第三方共享资料；<br>\n" +
                "            * 只有透露你的个人资料，才能提供你所要求的产品和服务；<br>\n" +
                "            * 本产品需要向代表本产品提供产品或服务的公司提供资料（除非本产品另行通知你，否则这些公司无权使用你的身份识别资料）；<br>\n" +
                "            * 本产品需要听从法庭传票、法律命令或遵循法律程序；<br>\n" +
                "            * 本产品发现你违反了本产品服务条款或任何其他产品及服务的使用规定。</p>\n" +
                "\n" +
                "        <h3>四、编辑个人帐户资料的权限</h3>\n" +
                "        <p>本产品赋予你在任何时候编辑本产品帐户信息和喜好的权利。</p>\n" +
                "\n" +
                "        <h3>五、隐私权政策的修订</h3>\n" +
                "        <p>本产品时常会对隐私权政策进行修改。如果在使用用户个人信息政策方面有大幅度修改时，本产品会在界面中显眼的位置贴出相关规定以便及时通知用户。</p>\n" +
                "                                    </div>\n" +
                "                                    \n" +
                "            \n" +
                "                    </div></body>")

    }

    /**
     * Gives BaseActivity the layout resource for this screen. That layout must define the btn_back
     * and tv_license views that init looks up by id; renaming or removing either one in the XML
     * breaks init rather than this method.
     */
    override fun initLayout(): Int {
        return R.layout.activity_license
    }
}
